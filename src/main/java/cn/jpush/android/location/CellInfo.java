/*
 * Reads the phone's serving cell through TelephonyManager and turns it into JSON. The constructor
 * registers a CellStateListener for cell-location and signal-strength changes, but only when the
 * permission check passes. refresh() fills the cached fields: the GSM cell id and LAC, the MCC and
 * MNC from the operator code, and CDMA base-station data read either from CdmaCellLocation or
 * through reflection. Every getter calls refresh() first while dirty is false, so most reads query
 * the radio again. getCellInfoString() sets dirty to true on CDMA phones, and from then on the
 * getters return cached values until dirty is reset. toJsonArray() combines these values into one
 * object per cell, and uses a single CDMA record instead when one is available.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.device.DeviceUtils;
import cn.jpush.android.device.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfo {
	/**
	 * CDMA records added by refresh() and getCellInfoString(); the code shown here only adds to
	 * this list.
	 */
	private ArrayList<CellRecord> cellInfoList;
	/**
	 * toString() of the latest CDMA record; getCellInfoString() returns it and toJsonArray()
	 * parses it as a JSON object.
	 */
	private String lastCdmaInfo;
	private int lac;
	private int mcc;
	private int mnc;
	private int cellId;
	private int baseStationId;
	private int systemId;
	private int networkId;
	private double longitude;
	private double latitude;
	private boolean isGsm;
	private boolean cellInfoReady;
	private TelephonyManager tm;
	private PhoneStateListener listener;
	/**
	 * While this is false, each getter calls refresh() before it returns a field.
	 * getCellInfoString() sets it to true on CDMA phones.
	 */
	boolean dirty;
	/**
	 * Signal value paired with the serving cell id in getCellIds(); nothing in this class assigns
	 * it.
	 */
	int signalStrength;
	private static final String[] strings;

	public CellInfo(Context context) {
		cellInfoList = new ArrayList<CellRecord>();
		// Without the permission, tm and listener stay null, so every method that reads tm needs
		// the permission to have been granted.
		if(DeviceUtils.hasPermission(context, strings[6])) {
			listener = new CellStateListener(this);
			tm = (TelephonyManager)context.getSystemService(strings[7]);
			// 18 is LISTEN_CELL_LOCATION (16) | LISTEN_SIGNAL_STRENGTH (2).
			tm.listen(listener, 18);
		}
	}

	private int getCellId() {
		if(!dirty)
			refresh();
		return cellId;
	}

	/**
	 * Clears the GSM fields and the ready flag before each read, so a null or failed read leaves
	 * cellId, lac, mcc and mnc at 0 and not at earlier values. The CDMA fields are not cleared.
	 */
	void refresh() {
		isGsm = false;
		cellInfoReady = false;
		cellId = 0;
		lac = 0;
		mcc = 0;
		mnc = 0;
		CellLocation celllocation = tm.getCellLocation();
		if(celllocation == null)
			return;
		// Phone type 1 is PHONE_TYPE_GSM; the instanceof check guards the cast.
		if(tm.getPhoneType() == 1 && celllocation instanceof GsmCellLocation) {
			isGsm = true;
			GsmCellLocation gsmcelllocation = (GsmCellLocation)celllocation;
			int cid = gsmcelllocation.getCid();
			// Non-positive ids and 0xffff are rejected, and lac is taken only together with an
			// accepted id, so cellId 0 means there is no usable GSM cell.
			if(cid > 0 && cid != 0xffff) {
				cellId = cid;
				lac = gsmcelllocation.getLac();
			}
		}
		try {
			String networkOperator = tm.getNetworkOperator();
			int length = networkOperator.length();
			// Only a five-character operator code is split into 3 + 2 digits, e.g. "12345" gives
			// mcc 123 and mnc 45; codes of any other length leave both at 0.
			if(length == 5) {
				mcc = Integer.parseInt(networkOperator.substring(0, 3));
				mnc = Integer.parseInt(networkOperator.substring(3, length));
			}
			// Phone type 2 is PHONE_TYPE_CDMA.
			if(2 == tm.getPhoneType()) {
				if(celllocation instanceof CdmaCellLocation){
					if(celllocation != null) {
						CdmaCellLocation cdmacelllocation = (CdmaCellLocation)celllocation;
						// CDMA base-station coordinates come in quarter-seconds, and 14400 = 4 ×
						// 3600 per degree, e.g. 518400 / 14400 = 36.0 degrees.
						latitude = (double)cdmacelllocation.getBaseStationLatitude() / 14400D;
						longitude = (double)cdmacelllocation.getBaseStationLongitude() / 14400D;
						systemId = cdmacelllocation.getSystemId();
						baseStationId = cdmacelllocation.getBaseStationId();
						networkId = cdmacelllocation.getNetworkId();
						String systemIdText = (new StringBuilder(String.valueOf(systemId))).toString();
						Logger.clear();
						String baseStationIdText = (new StringBuilder(String.valueOf(baseStationId))).toString();
						Logger.clear();
						String networkIdText = (new StringBuilder(String.valueOf(networkId))).toString();
						Logger.clear();
						CellRecord cellrecord = new CellRecord();
						cellrecord.setCellId(baseStationId);
						cellrecord.setNetworkId(networkId);
						cellrecord.setSystemId(systemId);
						cellrecord.setLatitude(latitude);
						cellrecord.setLongitude(longitude);
						if(networkOperator != null && networkOperator.length() >= 3)
							cellrecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
						cellrecord.setOperator(strings[8]);
						cellInfoList.add(cellrecord);
						String cellIdText = (new StringBuilder(String.valueOf(cellrecord.getCellId()))).toString();
						Logger.rotate();
						lastCdmaInfo = cellrecord.toString();
						// hasCellInfo() reports this flag; toJsonArray() uses it to decide whether
						// to prefer the CDMA record.
						cellInfoReady = true;
					}
				} else {
					// Reads the CDMA values through reflection when the location is not a CdmaCellLocation.
					Class<?> locationClass = celllocation.getClass();
					// The getters are looked up by name from the string table. A missing method
					// throws, the catch below handles it, and cellInfoReady stays false.
					Method baseStationIdMethod = locationClass.getMethod(strings[13], new Class[0]);
					Method systemIdMethod = locationClass.getMethod(strings[10], new Class[0]);
					Method networkIdMethod = locationClass.getMethod(strings[12], new Class[0]);
					baseStationId = ((Integer)baseStationIdMethod.invoke(celllocation, new Object[0])).intValue();
					systemId = ((Integer)systemIdMethod.invoke(celllocation, new Object[0])).intValue();
					networkId = ((Integer)networkIdMethod.invoke(celllocation, new Object[0])).intValue();
					Method latitudeMethod = locationClass.getMethod(strings[9], new Class[0]);
					Method longitudeMethod = locationClass.getMethod(strings[11], new Class[0]);
					// These coordinates are stored as the getters return them, without the 14400
					// scaling used on the CdmaCellLocation path.
					latitude = ((Integer)latitudeMethod.invoke(celllocation, new Object[0])).intValue();
					longitude = ((Integer)longitudeMethod.invoke(celllocation, new Object[0])).intValue();
					cellInfoReady = true;
				}
			}
		} catch(Exception exception) {
			// Failures are only logged; any fields set before the exception keep their new values.
			Logger.logError();
		}
	}

	public final int getBaseStationId() {
		if(!dirty)
			refresh();
		return baseStationId;
	}

	/**
	 * Reads the location straight from tm instead of through refresh(), adds a CDMA record and
	 * returns its text. It returns null on non-CDMA phones, for a location that is not a
	 * CdmaCellLocation, and on any exception.
	 */
	public final String getCellInfoString() {
		CellLocation celllocation = tm.getCellLocation();
		try {
			String networkOperator = tm.getNetworkOperator();
			int length = networkOperator.length();
			if(length == 5) {
				mcc = Integer.parseInt(networkOperator.substring(0, 3));
				mnc = Integer.parseInt(networkOperator.substring(3, length));
			}
			if(2 == tm.getPhoneType()) {
				// Set for every CDMA phone, even when no record gets built, so later getters stop
				// calling refresh().
				dirty = true;
				if(celllocation instanceof CdmaCellLocation && celllocation != null) {
					CdmaCellLocation cdmacelllocation = (CdmaCellLocation)celllocation;
					latitude = (double)cdmacelllocation.getBaseStationLatitude() / 14400D;
					longitude = (double)cdmacelllocation.getBaseStationLongitude() / 14400D;
					systemId = cdmacelllocation.getSystemId();
					baseStationId = cdmacelllocation.getBaseStationId();
					networkId = cdmacelllocation.getNetworkId();
					String systemIdText = (new StringBuilder(String.valueOf(systemId))).toString();
					Logger.clear();
					String baseStationIdText = (new StringBuilder(String.valueOf(baseStationId))).toString();
					Logger.clear();
					String networkIdText = (new StringBuilder(String.valueOf(networkId))).toString();
					Logger.clear();
					CellRecord cellrecord = new CellRecord();
					cellrecord.setCellId(baseStationId);
					cellrecord.setNetworkId(networkId);
					cellrecord.setSystemId(systemId);
					cellrecord.setLatitude(latitude);
					cellrecord.setLongitude(longitude);
					// Unlike refresh(), there is no length check here; an operator code shorter
					// than three characters throws, and the method returns null.
					cellrecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
					cellrecord.setOperator(strings[8]);
					cellInfoList.add(cellrecord);
					String cellIdText = (new StringBuilder(String.valueOf(cellrecord.getCellId()))).toString();
					Logger.rotate();
					lastCdmaInfo = cellrecord.toString();
					return lastCdmaInfo;
				}
			}
		} catch(Exception exception) {
		}
		return null;
	}

	public final JSONArray toJsonArray() {
		JSONArray jsonarray = new JSONArray();
		// getCellIds() already calls refresh() through getCellId(); the checks below can call it
		// again while dirty is false.
		int[] cellIds = getCellIds();
		if(!dirty)
			refresh();
		double lacValue = lac;
		if(!dirty)
			refresh();
		int mccValue = mcc;
		if(!dirty)
			refresh();
		int mncValue = mnc;
		// getCellIds() returns an empty array or a lone id when there are no neighbours; both
		// become the pair {cellId, -60}. Since -60 is outside 0..31, that entry gets signal 0.
		if(cellIds == null || cellIds.length < 2) {
			cellIds = new int[] {
				cellId, -60
			};
		}
		// Entries are (id, signal) pairs, and k <= 4 caps the output at three cells: the serving
		// cell and two neighbours.
		for(int k = 0; k < cellIds.length && k <= 4; k += 2) {
			int rssi = cellIds[k + 1];
			// Converts the ASU value (0..31) to dBm.
			int signal;
			// For example, ASU 15 gives 15 × 2 − 113 = −83 dBm; any value outside 0..31 is written
			// as 0.
			if(rssi >= 0 && rssi <= 31)
				signal = rssi * 2 - 113;
			else
				signal = 0;
			try {
				JSONObject jsonobject = new JSONObject();
				jsonobject.put(strings[4], cellIds[k]);
				jsonobject.put(strings[0], lacValue);
				jsonobject.put(strings[2], mccValue);
				jsonobject.put(strings[1], mncValue);
				jsonobject.put(strings[3], signal);
				jsonobject.put(strings[5], 0);
				jsonarray.put(jsonobject);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}
		// When CDMA data is ready, the GSM-style array is thrown away and replaced by a
		// one-element array holding the parsed CDMA record. A parse failure keeps the GSM array.
		if(hasCellInfo()) {
			try {
				String cellInfoString = getCellInfoString();
				if(cellInfoString != null) {
					JSONObject jsonobject1 = new JSONObject(cellInfoString);
					jsonarray = (new JSONArray()).put(jsonobject1);
				}
			} catch(JSONException jsonexception) {
			}
		}
		return jsonarray;
	}
	
	/**
	 * Returns a flat array of (cellId, signal) pairs: the serving cell first with signalStrength,
	 * then each valid neighbour with its RSSI. It returns an empty array when there is no serving
	 * cell, and just [cellId] when there are no neighbours.
	 */
	public final int[] getCellIds() {
		int[] ids;
		if(getCellId() == 0) {
			ids = new int[0];
		} else {
			List<NeighboringCellInfo> list = tm.getNeighboringCellInfo();
			if(list == null || list.size() == 0) {
				ids = new int[] {
					getCellId()
				};
			} else {
				// Sized for every neighbour; with 3 neighbours the buffer is 8 long, and if one
				// has cid 0 it is skipped, so count ends at 6.
				int[] buffer = new int[2 + 2 * list.size()];
				buffer[0] = getCellId();
				buffer[1] = signalStrength;
				int count = 2;
				for(NeighboringCellInfo neighboringcellinfo : list) {
					int cid = neighboringcellinfo.getCid();
					// Applies the same validity rule as the serving cell in refresh().
					if(cid <= 0 || cid == 0xffff)
						continue;
					buffer[count++] = cid;
					buffer[count++] = neighboringcellinfo.getRssi();
				}

				// Trims the buffer to the filled pairs, so the length is always even here.
				ids = new int[count];
				System.arraycopy(buffer, 0, ids, 0, count);
			}
		}
		return ids;
	}

	public final boolean hasCellInfo() {
		if(!dirty)
			refresh();
		return cellInfoReady;
	}

	public final boolean isGsm() {
		if(!dirty)
			refresh();
		return isGsm;
	}

	/**
	 * Delegates to the methods above.
	 */
	public final JSONArray getCellArray() { return toJsonArray(); }
	public final String getCellText() { return getCellInfoString(); }
	public final boolean hasCellText() { return hasCellInfo(); }
	public final boolean hasCellIds() { return isGsm(); }
	public final int getStatus() { return getBaseStationId(); }

	/**
	 * Returns the same constant every time; the calls before it have only side effects on the
	 * cached state.
	 */
	public final float getPrecision() {
		if(!hasCellInfo() && isGsm())
			getCellIds();
		return 1.0653532E09F;
	}

	// Decodes the obfuscated string table.
	static  {
		String[] decoded = new String[14];
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		for (int index = 0; index < encoded.length; index++) {
			char[] cs = encoded[index].toCharArray();
			int length = cs.length;
			int i = 0;
			do {
				int key;
				// Each character is XORed with one of five keys, chosen by its position modulo 5,
				// and the result is interned.
				switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 104;
					break;
				}
				cs[i] = (char) (key ^ cs[i]);
				i++;
			} while (length > i);
			decoded[index] = new String(cs).intern();
		}
		strings = decoded;
	}
}
