package com.brivatec.zsdada.ui.widget.linkpreview;

/**
 * What a link preview found at a URL. Only named by LinkPreviewCallback; nothing reads it yet.
 */
public class SourceContent {
}
