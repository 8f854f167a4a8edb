/*
 * Collects primitive-value entries for one template, so callers can chain add calls and later read
 * the list and template back. Each add overload either appends a given PrimitiveValue or builds
 * one from its arguments, and returns this.
 */
package util.config;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.MessageDialogPrimitive;

import java.util.ArrayList;
import java.util.List;

public class TransactionDataImpl implements DsTransactionData{
	
	private final Template template;
	/**
	 * Keeps insertion order; neither duplicates nor nulls are checked.
	 */
	private final List<DsTransactionData.PrimitiveValue> entries;
	
	public TransactionDataImpl(Template template){
		this.template = template;
		entries = new ArrayList<DsTransactionData.PrimitiveValue>();
	}
	
	@Override
	public DsTransactionData add(DsTransactionData.PrimitiveValue entry) {
		entries.add(entry);
		return this;
	}

	@Override
	public DsTransactionData add(InputPrimitive primitive, SecureString value) {
		DsTransactionData.PrimitiveValue entry = new DsTransactionData.PrimitiveValue(primitive, value);
		entries.add(entry);
		return this;
	}

	@Override
	public DsTransactionData add(TextPrimitive primitive, SecureString value) {
		DsTransactionData.PrimitiveValue entry = new DsTransactionData.PrimitiveValue(primitive, value);
		entries.add(entry);
		return this;
	}

	@Override
	public DsTransactionData add(MessageDialogPrimitive primitive) {
		// A dialog primitive takes no value, so the entry is built from the primitive alone.
		DsTransactionData.PrimitiveValue entry = new DsTransactionData.PrimitiveValue(primitive);
		entries.add(entry);
		return this;
	}

	@Override
	public List<DsTransactionData.PrimitiveValue> getEntries() {
		// Returns the same list object the adds write to, so a caller's changes to it show up
		// here.
		return this.entries;
	}

	@Override
	public Template getTemplate() {
		return this.template;
	}



}
