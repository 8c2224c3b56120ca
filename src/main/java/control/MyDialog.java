/*
 * Abstract dialog whose content is picked by calling one setup method (confirm, edit, list,
 * category list, grid, area, progress or loading) before show(). Each setup method stores its
 * layout in RESOUCRE, inflates it into view and wires the widgets it needs. The text and progress
 * setters act only once view exists, and they look widgets up by id in whatever layout was
 * inflated last. show() falls back to the confirm layout when no setup method ran, which init
 * tracks. Clicks on the ok and cancel buttons go to onClick, which subclasses supply.
 */
package control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.LevelListDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import model.CategoryAdapter;
import model.GridViewAdapter;
import model.MenuItemData;

import net.huke.renritix.pugongying.R;

public abstract class MyDialog extends Dialog implements View.OnClickListener {
	private Context context;
	/**
	 * Layout for the next inflation; each setup method overwrites it first, and setMessage and
	 * setAreaMessage compare against it to decide whether to act.
	 */
	private int RESOUCRE = R.layout.custom_dialog_confirm;
	private View view;
	private TextView titleView;
	private TextView messageView;
	public Button okBtn;
	/**
	 * Text last passed to setEditView or setIpView, kept as given while the contents of myEdit may
	 * change afterwards.
	 */
	public String temp;
	private Button cancelBtn;
	public ProgressBar progress;
	public TextView proTV;
	public EditText myEdit;
	/**
	 * Set by every setup method; show() inflates the default confirm layout only while this is
	 * still false.
	 */
	private boolean init = false;
    private ListView listView;
    private GridView gridView;

	
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	/**
	 * Looks up okBtn and cancelBtn in the view just inflated and sets this as their listener.
	 */
	public void setDefaultView() {
		init = true;
		// Inflates whatever RESOUCRE holds at call time, which is how setEditView and
		// setProgressView reuse this method with their own layouts; those layouts must therefore
		// also contain bt_ok and bt_cancel.
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);
		this.okBtn = (Button) view.findViewById(R.id.bt_ok);
		okBtn.setOnClickListener(this);
		this.cancelBtn = (Button) view.findViewById(R.id.bt_cancel);
		cancelBtn.setOnClickListener(this);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	public void setMyTitle(String title) {
		// Does nothing until a setup method or show() has inflated a layout; that layout must
		// contain tv_title.
		if(view != null) {
			this.titleView = (TextView) view.findViewById(R.id.tv_title);
			titleView.setText(title);
		}
	}
	
	public void setMessage(String msg) {
		if(view != null) {
			// Skipped while the list layout is current; any other layout must provide tv_message.
			if(RESOUCRE!=R.layout.custom_dialog_list){
			this.messageView = (TextView) view.findViewById(R.id.tv_message);
			messageView.setText(msg);
			messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		}}
	}
	
	public void setAreaMessage(String title,String msg) {
		if(view != null) {
			// Writes the title into tv_message and the body into tv_info, the same ids setAreaView
			// uses, but only when the current layout is not the upgrade one.
			if(RESOUCRE!=R.layout.custom_dialog_upgrade){
			this.titleView = (TextView) view.findViewById(R.id.tv_message);
			titleView.setText(title);
			this.messageView = (TextView) view.findViewById(R.id.tv_info);
			messageView.setText(msg);
			messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		}}
	}
	
	public void reProgress() {
		if(view != null) {
			// The bar and percent views are looked up on first use and then cached in the fields.
			if(this.progress == null) {
				this.progress = (ProgressBar) view.findViewById(R.id.progress_bar);
			}
			if(this.proTV == null) {
				this.proTV = (TextView) view.findViewById(R.id.tv_percent);
			}
			// Resets to 0 and "0%" so that setProgress, which only moves forward, can count up
			// again.
			proTV.setText("0%");
			progress.setProgress(0);
		}
	}
	
	public void reProgressLoading() {
		if(view != null) {
			this.progress = (ProgressBar) view.findViewById(R.id.progress_bar);
			progress.invalidate();
		 }
	}
	
	public void setProgress(int pro, int val) {
		if(view != null) {
			if(this.progress == null) {
				this.progress = (ProgressBar) view.findViewById(R.id.progress_bar);
			}
			if(this.proTV == null) {
				this.proTV = (TextView) view.findViewById(R.id.tv_percent);
			}
			// Progress only moves forward: with the bar at 40, a call with pro 30 is ignored,
			// while pro 55 and val 55 set the bar to 55 and the label to "55%"; pro drives the bar
			// and val only the label.
			if(progress.getProgress() < pro) {
				progress.setProgress(pro);
				proTV.setText(val + "%");
			}
		}
	}
	
	public void setEditView(String text) {
		// The EditText starts with text filled in, whereas setIpView shows the same text only as a
		// hint.
		RESOUCRE = R.layout.custom_dialog_edit;
		setDefaultView();
		this.myEdit = (EditText) view.findViewById(R.id.ed_dg);
		myEdit.setText(text);
		this.temp = text;
	}
	public void setIpView(String text) {
		RESOUCRE = R.layout.custom_dialog_edit;
		setDefaultView();
		this.myEdit = (EditText) view.findViewById(R.id.ed_dg);
		myEdit.setHint(text);
		this.temp = text;
	}
	/**
	 * Needs myEdit, which only setEditView and setIpView assign, so one of them must run first.
	 */
	public void setHint(String text){
		myEdit.setHint(text);
	}
	/**
	 * Builds one dialog_row per string in the array resource; no ok or cancel buttons are wired,
	 * so a selection is reported only through cl.
	 */
	public void setListView(int array,AdapterView.OnItemClickListener cl) {
		RESOUCRE = R.layout.custom_dialog_list;
		init = true;
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.dialog_row, context.getResources().getStringArray(array));
		this.listView = (ListView) view.findViewById(R.id.lv_dialog);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(cl);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	public void setListViewLong(int array,AdapterView.OnItemLongClickListener cl) {
		RESOUCRE = R.layout.custom_dialog_list;
		init = true;
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.dialog_row, context.getResources().getStringArray(array));
		this.listView = (ListView) view.findViewById(R.id.lv_dialog);
		this.listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(cl);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	
	private	CategoryAdapter mCategoryAdapter=new CategoryAdapter() {		
		@Override
		protected View getTitleView(String title, int index, View convertView, ViewGroup parent) {
			TextView titleView;
            // Reuses a recycled row as the title TextView when one is offered, and inflates
            // category_titile only when none is.
            if (convertView == null) {
            	titleView=(TextView)getLayoutInflater().inflate(R.layout.category_titile, null);
            }else{
            	titleView=(TextView) convertView;
            }
            titleView.setText(title);
            return titleView;
		}	};
	/**
	 * 在dialog中设置多元素的ListView列表<br>
	 * 如设置城市分类和城市名字
	 * 
	 * @param title
	 * 分类标题资源id
	 * @param array
	 * 分类资源数组id<br>
	 * 注意： 需要跟分类标题对应
	 * @param cl
	 * 选择事件
	 */
	public void setListViewByCategory(int title,int[] array,AdapterView.OnItemClickListener cl) {
		RESOUCRE = R.layout.custom_catedialog_list;
		init = true;
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);		
		this.listView = (ListView) view.findViewById(R.id.lv_dialog);
		String[] l=context.getResources().getStringArray(title);
		// Titles and arrays are paired by index: title i heads the entries of array[i], so array
		// needs at least as many elements as the title resource has strings.
		for (int i = 0; i < l.length; i++) {			
			mCategoryAdapter.addCategory(l[i], new ArrayAdapter<String>(context,R.layout.dialog_row, context.getResources().getStringArray(array[i])));
		}
		this.listView.setAdapter(mCategoryAdapter);
		listView.setOnItemClickListener(cl);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	public void setListViewByUI(String[] menu_name_array ,LevelListDrawable levelListDrawable,AdapterView.OnItemClickListener cl) {
		RESOUCRE = R.layout.custom_dialog_grid;
		init = true;
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);
		this.gridView = (GridView) view.findViewById(R.id.GridView_toolbar);
		// The item count passed is the number of names.
		MenuItemData mMenuItemData = new MenuItemData(levelListDrawable,menu_name_array, menu_name_array.length) ;
		GridViewAdapter mGridViewAdapter = new GridViewAdapter(context, mMenuItemData);
		gridView.setAdapter(mGridViewAdapter);
		gridView.setOnItemClickListener(cl);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	public void setAreaView(String title,String content) {
		RESOUCRE = R.layout.custom_dialog_upgrade;
		init = true;
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);
		this.okBtn = (Button) view.findViewById(R.id.bt_ok);
		okBtn.setOnClickListener(this);
		this.cancelBtn = (Button) view.findViewById(R.id.bt_cancel);
		cancelBtn.setOnClickListener(this);
		this.titleView = (TextView) view.findViewById(R.id.tv_message);
		titleView.setText(title);
		this.messageView = (TextView) view.findViewById(R.id.tv_info);
		messageView.setText(content);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Unlike the other setups, this dialog is not dismissed by the back key or an outside
		// touch.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	public void setProgressView() {
		RESOUCRE = R.layout.custom_dialog_progress;
		setDefaultView();
		// Caches the bar so that setProgress and reProgress find it; the percent view is looked up
		// later, on first use.
		this.progress = (ProgressBar) view.findViewById(R.id.progress_bar);
	}
	
	public void setProgressLoading() {
		RESOUCRE = R.layout.custom_dialog_progress_loading;
		init = true;
		view = View.inflate(context, RESOUCRE, null);
		setContentView(view);
		// Only the cancel button is wired here; okBtn keeps whatever an earlier setup assigned.
		this.cancelBtn = (Button) view.findViewById(R.id.bt_cancel);
		cancelBtn.setOnClickListener(this);
		this.progress = (ProgressBar) view.findViewById(R.id.progress_bar);
	}
	
	@Override
	public void show() {
		// A dialog shown without any setup gets the confirm layout, after which the view-dependent
		// setters work.
		if(!init) {
			setDefaultView();
		}
		super.show();
	}

}
