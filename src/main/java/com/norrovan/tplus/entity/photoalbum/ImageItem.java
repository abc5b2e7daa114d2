/*
 * Serializable image entry with public path, ID, thumbnail path and selected-flag fields.
 */
package com.norrovan.tplus.entity.photoalbum;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imagePath;
	public String imageId;
	public String thumbnailPath;
	public boolean isSelected;
}
