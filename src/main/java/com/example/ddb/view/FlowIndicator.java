package com.example.ddb.view;

/**
 * Indicator attached to a ViewFlow, told of view switches and scroll positions.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
