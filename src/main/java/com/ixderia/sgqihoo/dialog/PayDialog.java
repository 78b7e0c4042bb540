/*
 * Shows a payment chooser with a title, a price label and a list of payment-method icons, and
 * reports the user's choice through PayDialogListener. The five-argument constructor inflates the
 * layout and stores the title, amount, icon ids and listener, which onCreate then binds to views
 * found by resource name. Tapping a row reports its position. The cancel image opens a
 * confirmation whose confirm button closes both dialogs and calls payCancel.
 */
package com.ixderia.sgqihoo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends Dialog implements android.view.View.OnClickListener {
	String title="";
	String title_money="";
	private ExplosiveListView lv;
	public PayDialogListener payListener;
	Context mContext;
	/**
	 * Drawable ids for the list rows, in display order. getData builds one row per entry.
	 */
	private int[] resId;
	private ImageView btn_cancel;
	CancelDialog cancelDialog;
	 
	public PayDialog(Context ctx){
		super(ctx);
		mContext = ctx;
		int pay_dialog = ResourcesUtil.getResByName(ctx, "sg_pay_dialog", "layout");
		setContentView(pay_dialog);
	}
	
	public PayDialog(Context ctx,int themeResId,String title,String title_money,PayDialogListener paylistener){
		super(ctx, themeResId);
		this.title = title;
		// The amount gets a yuan suffix, so "6" is shown as "6元".
		this.title_money =title_money+"元"; 
		
		int ailpay_icon = ResourcesUtil.getResByName(ctx, "sg_ailpay_icon", "drawable");
		int weixin_icon = ResourcesUtil.getResByName(ctx, "sg_weixin_icon", "drawable");
		// This order sets the positions reported to payMethodIdx: 0 for sg_ailpay_icon and 1 for
		// sg_weixin_icon.
		resId= new int[]{ailpay_icon,weixin_icon};
		
		mContext = ctx;
		int pay_dialog = ResourcesUtil.getResByName(ctx, "sg_pay_dialog", "layout");
		View view = LayoutInflater.from(ctx).inflate(pay_dialog, null);
		this.setContentView(view);
		// An empty BitmapDrawable replaces the window's default background.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		payListener =paylistener; 
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key cannot close the dialog. Leaving goes through the cancel image and its
		// confirmation.
		setCancelable(false);
		
		int titleRes = ResourcesUtil.getResByName(mContext, "title", "id");
		TextView tv_title=(TextView) findViewById(titleRes);
		tv_title.setText(title);
		
		int title_moneyRes = ResourcesUtil.getResByName(mContext, "title_money", "id");
		TextView tv_title_money=(TextView) findViewById(title_moneyRes);
		tv_title_money.setText(title_money);
		
		int lvRes = ResourcesUtil.getResByName(mContext, "lv", "id");
		lv = (ExplosiveListView) findViewById(lvRes);
		PayDialogAdapter adapter = new PayDialogAdapter(mContext,getData());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					payListener.payMethodIdx(position);
			}
		});
		
		int btn_cancelRes = ResourcesUtil.getResByName(mContext, "btn_cancel", "id");
		btn_cancel=(ImageView) findViewById(btn_cancelRes);
		btn_cancel.setOnClickListener(this);
		
	}
	
	public void setTitle(String str){
		// Only the TextView is changed, not the title field. onCreate, which runs on first show,
		// sets the text back to the constructor's title.
		int title = ResourcesUtil.getResByName(mContext, "title", "id");
		TextView tv_title=(TextView) findViewById(title);
		if(tv_title!=null){
			tv_title.setText(str);
		}
	}
	
	@Override
	public void onClick(View v) {
		int btn_cancelRes = ResourcesUtil.getResByName(mContext, "btn_cancel", "id");
		 // Only the cancel image, looked up by name again here, opens the confirmation.
		 if (v ==findViewById(btn_cancelRes)){
			CancelDialog.Builder myBuilder=new CancelDialog.Builder(mContext);
			myBuilder.setTitle("确定要取消支付吗?");
			myBuilder.setBackButton("继续支付", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancelDialog is read at click time, after create() below has assigned it.
					cancelDialog.dismiss();
				}
			});
			myBuilder.setConfirmButton("返回游戏", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming closes the confirmation and this dialog before payCancel is
					// reported.
					cancelDialog.dismiss();
					PayDialog.this.dismiss();
					payListener.payCancel();
				}
			});
			cancelDialog=myBuilder.create();
			cancelDialog.show();
		}
	}
	
	
	/**
	 * Each row map holds one entry: the drawable id under the key img.
	 */
	private List<Map<String, Object>> getData() {  
		  
		 List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();  
		 for (int i = 0; i < resId.length; i++) {
			 Map<String,Object> map=new HashMap<String,Object>();
			 map.put("img", resId[i]);
			 list.add(map);
		}
		
        return list;  

    }

	public interface PayDialogListener{
		public void payMethodIdx(int idx);
		public void payCancel();
	}

}
