package com.norrovan.tplus.util;

import android.text.TextUtils;
import android.util.Xml;

import com.norrovan.tplus.entity.T3.LastPhoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes photo records to an XML file as one <photos> root with a <photo> element per item,
 * storing id, path, type, date, desc and timestamp as attributes. Any existing file at the target
 * is deleted first. The stored path is cut down by getPath to its last two segments. Any exception
 * during writing is printed and makes createPhotoXML return false; the stream is closed in the
 * finally block either way.
 */
public class XMLUtils {
	/**
	 * 将照片信息写入xml文件，路径不以.xml结尾时在其后追加photo.xml
	 * 
	 * @return 写入成功返回true
	 */
	public static boolean createPhotoXML(Iterator<Object> iterator,
			String xmlFilePathAndName) {
		boolean createOk = true;
		String filePath = xmlFilePathAndName;
		if (!filePath.endsWith(".xml")) {
			// The suffix is appended without a separator, so a directory path should end with "/"
			// to put photo.xml inside it.
			filePath += "photo.xml";
		}
		File file = new File(filePath);
		if (file != null && file.exists()) {
			file.delete();
		}

		XmlSerializer xmlSer = Xml.newSerializer();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			xmlSer.setOutput(out, "UTF-8");
			xmlSer.startDocument("UTF-8", true);
			xmlSer.startTag(null, "photos");
			while (iterator.hasNext()) {
				// Every element of the iterator is cast to LastPhoto.
				LastPhoto photo = (LastPhoto) iterator.next();
				xmlSer.startTag(null, "photo");
				xmlSer.attribute(null, "id", photo.getId());
				xmlSer.attribute(null, "path", getPath(photo.getPath()));
				xmlSer.attribute(null, "type", photo.getType());
				xmlSer.attribute(null, "date", photo.getDate());
				xmlSer.attribute(null, "desc", photo.getDesc());
				xmlSer.attribute(null, "timestamp", photo.getTimestamp());
				xmlSer.endTag(null, "photo");
			}
			xmlSer.endTag(null, "photos");
			xmlSer.endDocument();
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			createOk = false;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			createOk = false;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			createOk = false;
			e.printStackTrace();
		} catch (Exception e) {
			createOk = false;
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return createOk;
	}

	public static String getPath(String photoPath) {
		String sPath = "";
		if (!TextUtils.isEmpty(photoPath)) {
			String[] array = photoPath.split("/");
			int count = array.length;
			for (int i = 0; i < count; i++) {
				// The result depends only on the last two segments, so "/sdcard/shop/a.jpg"
				// becomes "/shop/a.jpg"; null or empty input gives "".
				sPath = "/" + array[count - 2] + "/" + array[count - 1];
			}
			return sPath;
		} else {
			return sPath;
		}
	}
}
