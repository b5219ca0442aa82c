/*
 * Splits on every literal occurrence of sep, keeping empty pieces and always returning at least
 * one: "a,,b" with "," gives "a", "", "b".
 */
package unnamed;

import java.util.Vector;

public final class StringSplitter {
	public static String[] split(String str, String sep) {
		Vector<String> vec = new Vector<String>();
		int index;
		while ((index = str.indexOf(sep)) >= 0) {
			vec.addElement(str.substring(0, index));
			str = str.substring(index + sep.length());
		}
		
		vec.addElement(str);

		String out[] = new String[vec.size()];
		if (vec.size() > 0) {
		    for (int i = 0; i < vec.size(); ++i) {
			out[i] = vec.elementAt(i);
		    }
		}
		
		return out;
	}
}
