/*
 * Subclasses the Rong IM kit conversation list fragment, adding and overriding nothing.
 */
package com.brivatec.zsdada.ui.fragment;

import io.rong.imkit.fragment.ConversationListFragment;

public class ZDConversationListFragment extends ConversationListFragment {

}
