/*
 * Collects the ids of changed fields in first-change order without duplicates, and separately
 * flags the whole form as changed.
 */
package kd.occ.ocepfp.core.form.view.base;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 记录单据中被修改（初始化之外）的字段
 */
public class FormModifiedManager {

	private final Set<String> modifiedIds = new LinkedHashSet<>();

	private boolean allModified;

	public void addModified(String id) {
		modifiedIds.add(id);
	}

	/**
	 * 设置所有字段为已改变（用于保存数据）
	 */
	public void setAllModified() {
		allModified = true;
	}
}
