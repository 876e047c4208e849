package hiro.yoshioka.util;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class ImageUtil {
	/** The icon under the bundle's icons/ folder; a blank image where it is missing. */
	public static ImageDescriptor getImageDescriptor(String path) {
		URL url = ImageUtil.class.getResource("/icons/" + path);
		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}
		return ImageDescriptor.createFromImageDataProvider(zoom -> new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255))));
	}
}
