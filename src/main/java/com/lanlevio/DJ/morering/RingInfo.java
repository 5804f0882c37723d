package com.lanlevio.DJ.morering;

/**
 * ringtones信息结构
 *
 */
public class RingInfo {
	/**
	 * Plain holder with public fields; nothing here checks or fills them.
	 */
	public String strDir;         // 所在目录
	public String strTitle;       // 	标题
	public long lFilesize;        // 文件大小
	public int iDuration;       // 时长
}
