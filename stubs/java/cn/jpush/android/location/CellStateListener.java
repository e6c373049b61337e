// Stand-in for the push SDK's cn.jpush.android.location.CellStateListener (JPush, outside code): CellInfo
// listens with it for cell location and signal strength changes. A new cell makes CellInfo read the cell
// again; the signal strength (ASU) is what CellInfo reports for the serving cell.
package cn.jpush.android.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellStateListener extends PhoneStateListener {

	private final CellInfo cellInfo;

	CellStateListener(CellInfo cellInfo) {
		this.cellInfo = cellInfo;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		cellInfo.dirty = false;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		cellInfo.signalStrength = asu;
	}
}
