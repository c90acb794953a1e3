package com.brivatec.zsdada.ui.picturepic;

/**
 * Shows the pictures of a question or answer full screen, read only: the extras "img_list" (the
 * addresses) and "position" (the one tapped). It is the card's picture viewer without "editable".
 */
public class VisitPlusImageActivity extends PlusImageActivity {
}
