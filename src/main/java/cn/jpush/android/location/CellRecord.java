/*
 * Holds one CDMA cell reading built by CellInfo and turns it into text with a class-level format
 * string. The setters store values unchanged. toString() passes cellId, mcc, networkId, systemId,
 * operator, latitude and longitude to String.format in that order. CellInfo parses the result with
 * JSONObject, so the format has to yield JSON text with placeholders matching those seven values
 * and types.
 */
package cn.jpush.android.location;

public final class CellRecord {
	private int networkId;
	private int systemId;
	private int mcc;
	private double latitude;
	private double longitude;
	private int cellId;
	private String operator;
	private static final String format;

	public final int getCellId() {
		return cellId;
	}

	public final void setCellId(int i) {
		cellId = i;
	}

	public final void setOperator(String s) {
		operator = s;
	}

	public final void setMcc(int i) {
		mcc = i;
	}

	public final void setSystemId(int i) {
		systemId = i;
	}

	public final void setNetworkId(int i) {
		networkId = i;
	}

	public final void setLatitude(double d) {
		latitude = d;
	}

	public final void setLongitude(double d) {
		longitude = d;
	}

	@Override
	public final String toString() {
		String s = "";
		try {
			// If formatting throws, such as a placeholder that does not match its argument, the
			// method returns an empty string.
			s = String.format(format, new Object[] {
					Integer.valueOf(cellId), Integer.valueOf(mcc), Integer.valueOf(networkId), Integer.valueOf(systemId),
					 operator, Double.valueOf(latitude), Double.valueOf(longitude), 
				});
		} catch(Exception exception) {
			return s;
		}
		return s;
	}

	// Decodes the obfuscated format string.
	static  {
		char[] cs = "".toCharArray();
		int length = cs.length;
		int i = 0;
		do {
			int key;
			// The key cycles every five characters; XOR with the same sequence reverses it.
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 31;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
			i++;
		} while (length > i);
		format = new String(cs).intern();
	}
}
