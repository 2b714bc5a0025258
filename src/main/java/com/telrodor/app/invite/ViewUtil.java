/*
 * Static helpers that search an Android view tree. One walks a subtree depth-first and appends
 * every view whose id matches to a caller-supplied list. Another looks up a single id inside a
 * ViewGroup. The last climbs parent links until it reaches the row view sitting directly under a
 * ListView.
 */
package com.telrodor.app.invite;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrodor.util.Logs;

import java.util.List;

public class ViewUtil {
	

	/**
	 * 遍历所有view，收集id等于viewId的view
	 * 
	 * @param parent
	 *            起始view
	 * @param viewId
	 *            要查找的id
	 * @param views
	 *            找到的view
	 */
	public static void findViewByIds(View parent, int viewId,
			List<View> views) {

		// The parent is tested before its children, so matches are appended in pre-order, for
		// example a matching root before its matching child. The list is only appended to, so
		// entries already in it stay.
		if (viewId == parent.getId()) {
			views.add(parent);
			Logs.i("", "========= addview " + parent);
		}
		if (parent instanceof ViewGroup) {

			ViewGroup vp = (ViewGroup) parent;
			for (int i = 0; i < vp.getChildCount(); i++) {

				findViewByIds(vp.getChildAt(i), viewId, views);
			}
		}

	}
	/**
	 * The result is the ViewGroup's own findViewById lookup. A parent that is not a ViewGroup,
	 * null included, gives null.
	 */
	public static View findViewById(Object parent, int viewId) {
		View view = null;
		if (parent instanceof ViewGroup) {

			ViewGroup vp = (ViewGroup) parent;

			view = vp.findViewById(viewId);

			if (view == null) {
				for (int i = 0; i < vp.getChildCount(); i++) {
					View c = vp.getChildAt(i);
					if (c instanceof ViewGroup) {
						if (findViewById((ViewGroup) c, viewId) == null) {
							view = null;
							break;
						}
					}
				}
			}

		}
		return view;
	}

	/**
	 * 向上查找，返回直接位于ListView之下的item的view
	 * 
	 * @param parent
	 * @return
	 */
	public static View findListViewByItemView(View parent) {

		// Recurses one parent at a time and stops at the first view whose parent is a ListView, so
		// the result is the list row that holds the starting view.
		if (parent != null) {
			if (!(parent.getParent() instanceof ListView)) {
				Log.i("---", "---" + parent);
				parent = findListViewByItemView((ViewGroup) parent.getParent());

			}
		}
		return parent;
	}

}
