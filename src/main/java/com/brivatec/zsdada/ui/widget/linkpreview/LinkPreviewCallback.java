package com.brivatec.zsdada.ui.widget.linkpreview;

/**
 * Link preview callbacks. onPos receives the SourceContent and a flag.
 */
public abstract interface LinkPreviewCallback
{
  public abstract void onPos(SourceContent paramSourceContent, boolean paramBoolean);

  public abstract void onPre();
}
