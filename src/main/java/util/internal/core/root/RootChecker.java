package util.internal.core.root;

import com.welrotec.idp.mobile.core.root.RootDetector;
import com.welrotec.medl.rd;

public class RootChecker implements RootDetector {
	public RootChecker() {
	}

	@Override
	public RootStatus getRootStatus() {
		byte[] buffer = new byte[128];
		byte[] indices = rd.xn(buffer);
		// The native check reports its verdict through the order of three bytes in the buffer.
		byte first = buffer[indices[0]];
		byte second = buffer[indices[1]];
		byte third = buffer[indices[2]];
		return first < second && third < first && third >= 0 ? RootStatus.ROOTED : RootStatus.NOT_ROOTED;
	}
}
