/*
 * Reads the generic type arguments that an object's class fixes on its direct superclass, and can
 * create an instance of one of them by reflection. newInstanceOfTypeArgument looks up the argument
 * through getTypeArgument and returns null when none is found or creation fails.
 */
package cn.welravia.common_base.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 对象工具类
 */
public class ObjectHelper {

	/**
	 * 获取当前对象的声明的泛型参数类型
	 * @param posParam 参数下标
	 */
	public static Type getTypeArgument(Object obj, int posParam) {
		// Only the direct superclass is examined. For A extends Base<String>, position 0 gives
		// String. An index out of range, or a superclass that is not parameterized, gives null.
		Type genType = obj.getClass().getGenericSuperclass();
		Type[] params = null;
		if (genType != null && genType instanceof ParameterizedType) {
			params = ((ParameterizedType) genType).getActualTypeArguments();
			if (params != null && params.length > posParam) {
				return params[posParam];
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T newInstanceOfTypeArgument(Object object, int posParam) {
		try {
			Type type = getTypeArgument(object, posParam);
			if (type != null) {
				// An argument that is not a plain class, such as List<String>, fails this cast.
				// The exception is caught and null is returned.
				Class<?> clazz = (Class<?>) type;
				return (T) clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
