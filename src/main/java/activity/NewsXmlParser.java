package activity;

/**
 * Titles of the headline carousel before its news has arrived.
 */
public class NewsXmlParser {

	public String[] getSlideTitles() {
		// A single placeholder title gives the carousel one page while loading.
		return new String[] { "正在加载..." };
	}
}
