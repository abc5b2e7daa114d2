/*
 * An image loader that can also say whether it accepts a given path.
 */
package norrovan.tplus.core.Image;

public interface ImageLoaderHandleInf extends ImageLoaderInf {
	boolean isHandle(String filePath);
}
