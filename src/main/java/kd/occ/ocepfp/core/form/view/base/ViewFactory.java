/*
 * Loads page definitions from the classpath resource views/<viewId>.json with Jackson, parsing
 * each view id once and keeping the result in a process-wide cache, so every caller shares the
 * same PageView instance.
 */
package kd.occ.ocepfp.core.form.view.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 页面定义：类路径上的 views/<viewId>.json，解析一次后缓存
 */
public class ViewFactory {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Empty Optionals let a missing resource be remembered too, since computeIfAbsent stores no
	 * null result; a load that throws stores nothing and is tried again next time.
	 */
	private static final Map<String, Optional<PageView>> CACHE = new ConcurrentHashMap<>();

	/**
	 * 没有该视图时返回null
	 */
	public static PageView get(ExtWebContext ctx, String viewId) {
		return CACHE.computeIfAbsent(viewId, ViewFactory::load).orElse(null);
	}

	private static Optional<PageView> load(String viewId) {
		try (InputStream in = ViewFactory.class.getClassLoader().getResourceAsStream("views/" + viewId + ".json")) {
			return in == null ? Optional.empty() : Optional.of(MAPPER.readValue(in, PageView.class));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
