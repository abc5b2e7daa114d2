/*
 * Adapter that fills each row by walking the row's view tree. Every view whose tag is a String is
 * bound to a field of the same name on the row's object, found by reflection. For each matched
 * field, a handle method on the registered sub-adapter takes over if one exists; otherwise a
 * TextView gets the field's value as text. Fields are searched up the class chain, and reflection
 * failures are rethrown unchecked.
 */
package norrovan.tplus.view.ui.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 按字段绑定的列表adapter。行布局中android:tag写有字段名的控件显示该字段的值；
 * tag可写多个字段名，以逗号分隔，取实体中有的第一个（同一布局供不同实体使用时）。
 * 子adapter经injectSubAdapter注册后，若有方法 handle+字段名(首字母大写)(实体, 字段名, 控件)，
 * 则由该方法显示这个字段；否则TextView显示字段值的字符串。
 */
public class ListAdapter<T> extends BaseAdapter {
	private List<T> mDataList;
	private int itemResource;
	private LayoutInflater inflater;
	/**
	 * Object searched for handle methods; null means plain text binding only.
	 */
	private Object subAdapter;

	public ListAdapter(Context context, List<T> mDataList, int itemResource) {
		this.mDataList = mDataList;
		this.itemResource = itemResource;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 注册提供handle方法的子adapter
	 */
	public void injectSubAdapter(Object subAdapter) {
		this.subAdapter = subAdapter;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are bound again; a tagged view whose names match no field keeps whatever
		// it showed before.
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		bind(mDataList.get(position), view);
		return view;
	}

	private void bind(T item, View view) {
		if (view.getTag() instanceof String) {
			// Example: tag "name, title" binds field name if the class has it, otherwise field
			// title; only the first match is used.
			for (String name : ((String) view.getTag()).split(",")) {
				Field field = findField(item.getClass(), name.trim());
				if (field != null) {
					showField(item, field, view);
					break;
				}
			}
		}
		// Children are bound after the view itself, so a tagged ViewGroup is bound and its
		// children still get their own pass.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bind(item, group.getChildAt(i));
			}
		}
	}

	private static Field findField(Class<?> clazz, String name) {
		// getDeclaredField sees the fields of one class only, private ones included, so each
		// superclass is tried in turn until getSuperclass returns null.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// 到父类中查找
			}
		}
		return null;
	}

	private void showField(T item, Field field, View view) {
		String name = field.getName();
		try {
			if (subAdapter != null) {
				// Example: field price looks for a method named handlePrice.
				String handleName = "handle" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
				for (Method method : subAdapter.getClass().getMethods()) {
					// Matched by name and parameter count only; getMethods lists public methods,
					// inherited ones included, and the first match is called.
					if (method.getName().equals(handleName) && method.getParameterTypes().length == 3) {
						// A handle method takes over fully, so the view is not also given text.
						method.invoke(subAdapter, item, name, view);
						return;
					}
				}
			}
			// Views that are not TextViews and have no handle method are left as they are.
			if (view instanceof TextView) {
				// Needed to read private fields.
				field.setAccessible(true);
				Object value = field.get(item);
				((TextView) view).setText(value == null ? "" : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Rethrows the exception raised inside the handle method, wrapped unchecked.
			throw new RuntimeException(e.getCause());
		}
	}
}
