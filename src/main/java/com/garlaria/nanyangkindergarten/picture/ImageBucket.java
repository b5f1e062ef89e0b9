/*
 * Groups images under a bucket name, with a count and their item list.
 */
package com.garlaria.nanyangkindergarten.picture;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	
	
}
