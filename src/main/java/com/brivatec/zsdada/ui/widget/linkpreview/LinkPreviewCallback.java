/*
 * Callback with a no-argument onPre hook and an onPos hook receiving SourceContent and a flag.
 */
package com.brivatec.zsdada.ui.widget.linkpreview;

public interface LinkPreviewCallback
{
  void onPos(SourceContent sourceContent, boolean paramBoolean);

  void onPre();
}
