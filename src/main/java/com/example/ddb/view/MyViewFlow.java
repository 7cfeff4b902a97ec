/*
 * Subclass of ViewFlow that adds no behavior of its own; each of its three constructors hands the
 * context, the side buffer or the XML attributes straight to ViewFlow.
 */
package com.example.ddb.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyViewFlow extends ViewFlow{

	public MyViewFlow(Context context) {
		super(context);
	}
	public MyViewFlow(Context context, int sideBuffer) {
		super(context,sideBuffer);
	}
    public MyViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
	
	}
   
}
