/*
 * Shared request and result codes, intent extra keys and the 9-picture limit used by the
 * picture-picking screens.
 */
package com.brivatec.zsdada.ui.picturepic;

public class PickPictureConstant {

	//返回标志为11来显示图片
	public static final int RESULT_CODE_VIEW_IMG = 11;
	public static final int REQUEST_CODE_MAIN = 10;

	//设置最大可以选择张照片
	public static final int MAX_SELECT_PIC_NUM = 9;

	public static final String IMG_LIST = "img_list";
	//通过postion获取图片的路径并显示
	public static final String POSITION = "position";
	//获取图片的路径
	public static final String PIC_PATH = "pic_path";


}
