/*
 * Holds a template's numeric id, its list of primitives and its domain set, and gives out
 * transaction data bound to itself through createTransactionData. The constructor rejects null
 * collections and negative ids, and keeps the given list and set, which the getters then return.
 * The static initializer sets the shift that decodeString uses, before any constructor can need
 * it.
 */
package util.config;

import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.dsformatting.Template.DomainType;

import java.util.EnumSet;
import java.util.List;

import util.checks.ByteStrings;

public class DsTemplate implements Template {

	private int templateId;
	private List<Primitive> primitives;
	private EnumSet<DomainType> domains;
	private static int shiftKey;

	public DsTemplate(int id, List<Primitive> primitives,
			EnumSet<DomainType> domains) {
		ByteStrings.requireAllNonNull(new Object[] {primitives});
		ByteStrings.requireAllNonNull(new Object[] {domains});

		// Ids start at zero; a negative id is rejected with a message built by decodeString.
		if (id < 0) {
			throw new IllegalArgumentException(
					decodeString(19, false, 137, 11, new char[] {})
							.intern());
		}

		templateId = id;

		this.primitives = primitives;
		this.domains = domains;
	}

	static {
		initShiftKey();
	}

	static void initShiftKey() {
		shiftKey = 46;
	}

	@Override
	public DsTransactionData createTransactionData() {
		return (new TransactionDataImpl(this));
	}

	@Override
	public String getDescription() {
		return "Template: id: " + getId();

	}

	@Override
	public EnumSet<Template.DomainType> getDomains() {

		return domains;
	}

	@Override
	public int getId() {

		return templateId;
	}

	@Override
	public List<Primitive> getPrimitives() {

		return primitives;
	}

	/**
	 * Decodes an obfuscated string: shifts every char, rotates the result
	 * and optionally reverses it.
	 */
	private static String decodeString(int length, boolean reverse, int offset, int rotation, char[] encoded) {
		// Each output char is encoded[i] plus offset minus shiftKey, narrowed to char, so encoded
		// must hold at least length chars.
		char[] decoded = new char[length];
		for (int i = 0; i < length; i++) {
			decoded[i] = (char) (encoded[i] + offset);
			decoded[i] -= shiftKey;
		}

		// Rotates left by rotation places: with length 5 and rotation 2, abcde becomes cdeab. If
		// rotation exceeds length, the copies go out of bounds.
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(decoded, 0, copy, 0, length);
			System.arraycopy(copy, 0, decoded, length - rotation, rotation);
			System.arraycopy(copy, rotation, decoded, 0, length - rotation);
		}

		if (reverse) {
			char[] reversed = new char[length];
			for (int i = 0; i < length; i++) {
				reversed[i] = decoded[length - i - 1];
			}
			decoded = reversed;
		}

		return new String(decoded);
	}

}
