/*
 * Holds integer codes for annotation paint modes: five colour blocks numbered 0 to 4, then purple
 * as 5, eraser as 6 and black as 7.
 */
package com.garsavel.examsystem.manuscript;

public class AnnotationConfig {
	
	public @interface PaintType{
		public static final int Paint_Color_Block0 = 0;
		public static final int Paint_Color_Block1 = 1;
		public static final int Paint_Color_Block2 = 2;
		public static final int Paint_Color_Block3 = 3;
		public static final int Paint_Color_Block4 = 4;
		public static final int Paint_Purple = 5;
		public static final int Paint_Eraser = 6;
		public static final int Paint_Black = 7;
		
	}

}
