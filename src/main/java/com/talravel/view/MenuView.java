/*
 * Grid menu inside a FrameLayout. An XML attribute chooses the layout to inflate, and that layout
 * must contain gv_menuview. Callers set a list of name/icon maps, call layoutByMenuData to bind
 * it, and receive each tap as the tapped item's name through a MenuViewClickListener.
 */
package com.talravel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.talravel.R;

import java.util.List;
import java.util.Map;

/**
 * 可用于侧滑菜单
 */
public class MenuView extends FrameLayout {

	private int layoutId;

	private Context context;

	private LayoutInflater inflater;

	private LinearLayout mainLayout;

	private GridView mGridView;

	private List<Map<String, Object>> menuDatas;

	private MenuViewClickListener menuViewClickListener; // GridView 点击事件装载器

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MenuView);
		// Reads the first attribute of the MenuView styleable as a layout resource id, defaulting
		// to 0, so the attribute has to be given for initView to inflate anything.
		layoutId = a.getResourceId(0, 0);
		a.recycle();
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		// Inflated without a parent and then added, so the layout params on the XML root are not
		// applied.
		mainLayout = (LinearLayout) inflater.inflate(layoutId, null);
		addView(mainLayout);

		mGridView = (GridView) mainLayout.findViewById(R.id.gv_menuview);
	}

	/**
	 * 调用此方法将GridView与数据适配
	 */
	public void layoutByMenuData() {
		// menuDatas must be set before this call. In each map, "name" fills the text view of a
		// cell and "icon" fills its image view.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, menuDatas,
				R.layout.view_slidemenu_menuview_item,
				new String[] { "name", "icon" }, new int[] {
						R.id.tv_name_menuview_item, R.id.iv_icon_menuview_item });
		mGridView.setAdapter(simpleAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is read at tap time, so it may be set after binding but must be set
				// before the first tap; the "name" value must be a String for the cast.
				menuViewClickListener.menuViewOnClick((String) menuDatas.get(
						position).get("name"), view);
			}
		});
	}

	public List<Map<String, Object>> getMenuDatas() {
		return menuDatas;
	}

	public void setMenuDatas(List<Map<String, Object>> menuDatas) {
		this.menuDatas = menuDatas;
	}

	public MenuViewClickListener getMenuViewClickListener() {
		return menuViewClickListener;
	}

	public void setMenuViewClickListener(
			MenuViewClickListener menuViewClickListener) {
		this.menuViewClickListener = menuViewClickListener;
	}

	public interface MenuViewClickListener {
		public void menuViewOnClick(String name, View view);
	}

}
