/*
 * A plain ListView with only the attribute constructor, so it can be inflated from XML but not
 * built from a Context alone.
 */
package com.ixderia.sgqihoo.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 支付方式列表，在 sg_pay_dialog 布局里使用。
 */
public class ExplosiveListView extends ListView {
	public ExplosiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
