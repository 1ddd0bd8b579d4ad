package net.tsz.afinal.bitmap;

/**
 * Fetches the resource at the given address and returns its bytes as image data.
 */
public interface Downloader {

	/**
	 * 根据具体图片地址下载资源
	 * 
	 * @param urlString
	 * @return 图片数据
	 */
	public byte[] download(String urlString);
}
