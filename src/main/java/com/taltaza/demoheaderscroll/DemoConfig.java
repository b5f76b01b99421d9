/*
 * Holds constants for the header-scroll demo: an enum of layout variants, plus two transparent
 * colours used for empty content and auto-completion content.
 */
package com.taltaza.demoheaderscroll;

import android.graphics.Color;

/**
 * 
 * @Describe some Const configure for demo
 * 
 */
public interface DemoConfig {
	enum DemoType {
		Only_ListView, 
		Only_Scrollview, 
		Only_GridView,
		Not_Pullable_Mixed,
		Pull_to_add_Inner_Header_Mixed,
		Pull_to_add_Magic_Header_Mixed,
		Pull_to_add_Magic_Header_Mixed_Complicated_header
	}
	
	boolean ENABLE_COLOR = true;
	int COLOR_CONTENT_AUTO_COMPLETION = Color.TRANSPARENT;
	int COLOR_EMPTY_CONTENT = Color.TRANSPARENT;
}
