/*
 * Holds the body of a parsed page definition, filled by Jackson straight from private fields, and
 * turns raw control definitions into Control objects on demand. getControl converts an entry of
 * formElement once and caches it, so the same Control comes back for the same id for the life of
 * this body.
 */
package kd.occ.ocepfp.core.form.view.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.core.form.control.Control;

/**
 * 页面主体：单据状态字段、单据编号字段、自动赋值字段和控件定义
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PageBody {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String billStatusField;

	private String billNoField;

	private List<String> autoSetValueFields = new ArrayList<>();

	/**
	 * 控件Id -> 控件定义
	 */
	private Map<String, Map> formElement = new SimpleMap<>();

	/**
	 * Transient keeps Jackson from treating the cache as a property; it is a concurrent map
	 * because the body is shared through the view cache and can be reached by several threads.
	 */
	private final transient Map<String, Control> controls = new ConcurrentHashMap<>();

	public String getBillStatusField() {
		return billStatusField;
	}

	public String getBillNoField() {
		return billNoField;
	}

	public List<String> getAutoSetValueFields() {
		return autoSetValueFields;
	}

	public Map<String, Map> getFormElement() {
		return formElement;
	}

	/**
	 * 按Id（区分大小写）取控件，不存在时返回null
	 */
	public Control getControl(String id) {
		// A null id returns null before reaching the concurrent map, which rejects null keys; an
		// id absent from formElement also gives null and caches nothing.
		Map definition = id == null ? null : formElement.get(id);
		if (definition == null) {
			return null;
		}
		return controls.computeIfAbsent(id, key -> {
			Control control = MAPPER.convertValue(definition, Control.class);
			// The id comes from the map key, not from the definition.
			control.setId(key);
			return control;
		});
	}
}
