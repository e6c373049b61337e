/*
 * The class is Serializable, so beans can go into Intent extras, as the photo picker does with its
 * selected list.
 */
package com.talvotia.interviewtool.bean;

import java.io.Serializable;

/**
 * A recorded or picked file of the interview tool. type is "5" for audio and "4" for video;
 * _id and fromDB tell a media store entry from a file found in the tool's folders. Two beans with
 * the same path are equal, and sorting puts the newest time first.
 */
public class FileBean implements Serializable, Comparable<FileBean> {
	private static final long serialVersionUID = 1L;

	public String type;
	public String name;
	public String time;
	public String path;
	public long size;
	public String _id;
	public boolean fromDB;
	public String content;
	public boolean isChecked;
	public boolean isPlay;

	public FileBean(String type, String name, String time, String path, long size, String _id,
			boolean fromDB) {
		this.type = type;
		this.name = name;
		this.time = time;
		this.path = path;
		this.size = size;
		this._id = _id;
		this.fromDB = fromDB;
	}

	/**
	 * Compares the other bean's time to this one's, so larger strings sort first. A null time
	 * counts as "" and therefore sorts after every non-empty time.
	 */
	@Override
	public int compareTo(FileBean another) {
		String mine = time == null ? "" : time;
		String other = another.time == null ? "" : another.time;
		return other.compareTo(mine);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileBean)) {
			return false;
		}
		String other = ((FileBean) o).path;
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
