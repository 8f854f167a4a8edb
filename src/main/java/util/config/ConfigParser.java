/*
 * Reads a JSON configuration from a stream and builds two lookup maps: primitives keyed by entry
 * name and templates keyed by integer id. parse resets both maps and loads the primitives section
 * twice, the second time with the default parameter map. It then builds templates whose primitive
 * lists are looked up by name in the primitive map, so primitives must be loaded before templates.
 * JSON field names come from decodeString, which reads the static table that initConstants fills.
 */
package util.config;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive.PrimitiveType;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.dsformatting.Template.DomainType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.config.LengthBoundedPrimitive.Encoding;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.primitives.BinaryTextPrimitive;
import util.primitives.DidPrimitive;
import util.primitives.GroupedInputDialog;
import util.primitives.IdPrimitive;
import util.primitives.InfoPrimitive;
import util.primitives.IsoTextPrimitive;
import util.primitives.MdPrimitive;
import util.primitives.NidPrimitive;
import util.primitives.SdPrimitive;
import util.primitives.SdPrimitive.ParameterMap;

public class ConfigParser {
	/**
	 * Filled by loadTemplates; each key is a template entry name parsed as a decimal integer.
	 */
	private Map<Integer, Template> templatesById;

	/**
	 * Filled by loadPrimitives; an entry with the same name, including one from the second parse
	 * pass, replaces the earlier one.
	 */
	private Map<String, Primitive> primitivesByName;

	/**
	 * Element 0 of each template array lists primitive names and element 1 lists DomainType names;
	 * key "12" with [["a","b"],[...]] gives template 12 with primitives a then b. A non-numeric
	 * key makes parseInt throw NumberFormatException, and an unknown domain name makes valueOf
	 * throw IllegalArgumentException.
	 */
	private void loadTemplates(JSONObject dataNode) throws JSONException {
		for (Iterator<String> templateKeysEnum = dataNode.keys(); templateKeysEnum.hasNext();) {
			String templateId = templateKeysEnum.next();
			JSONArray tNode = dataNode.getJSONArray(templateId);
			
			JSONArray primitiveRefsNode = (JSONArray)tNode.get(0);
			List<Primitive> primitives = new ArrayList<>();
			for (int i = 0; i < primitiveRefsNode.length(); i++) {
				String primitiveName = primitiveRefsNode.getString(i);
				primitives.add(primitivesByName.get(primitiveName));
			}
			
			JSONArray templateDomainListNode = (JSONArray)tNode.get(1);
			EnumSet<DomainType> domain = EnumSet.noneOf(DomainType.class);
			for (int i = 0; i < templateDomainListNode.length(); i++) {
				String domainString = templateDomainListNode.getString(i);
				domain.add(DomainType.valueOf(domainString));
			}
			int id = Integer.parseInt(templateId);
			DsTemplate t = new DsTemplate(id, primitives, domain);
			templatesById.put(id, t);
		}
	}
	
	// Builds one primitive per entry; parameterMap is used by SD primitives that refer to the default parameters.
	private void loadPrimitives(JSONObject sourceNodeSet, ParameterMap parameterMap) throws JSONException {
		
		for (Iterator<String> primitiveKeysEnum = sourceNodeSet.keys(); primitiveKeysEnum
				.hasNext();) {

			String key = primitiveKeysEnum.next();
			JSONObject pNode = sourceNodeSet.optJSONObject(key);

			// The id is read as hexadecimal, so "1A" becomes 26.
			int primitiveId = Integer.parseInt((String)pNode.get(decodeString('\u0799', 3, 29).intern()), 16);
			// The type string must match a PrimitiveType constant exactly, or valueOf throws
			// IllegalArgumentException.
			PrimitiveType primitiveType = PrimitiveType.valueOf((String)pNode.get(decodeString('\0', 4, 32).intern()));
			int displayLength;
			// A missing length becomes -1 and is passed unchanged to the constructors that take
			// lengths.
			if (pNode.has(decodeString('\ue02f', 10, 36).intern())) {
				displayLength = pNode.getInt(decodeString('\ue02f', 10, 36).intern());
			} else {
				displayLength = -1;
			}
			int storageLength;

			if (pNode.has(decodeString('\0', 10, 46).intern())) {
				storageLength = pNode.getInt(decodeString('\0', 10, 46).intern());
			} else {
				storageLength = -1;
			}
			// ISO 8859-15 is the default; BCD is chosen only when the flag field is present and
			// true.
			Encoding codingScheme = Encoding.ISO_8859_15;

			if (pNode.has(decodeString('\u0f2c', 3, 56).intern())
				&& pNode.getBoolean(decodeString('\u0f2c', 3, 56).intern())) {
				codingScheme = Encoding.BCD;
			}
	
			AbstractPrimitive p = null;
			// E0, MD and IMD ignore lengths and coding, and E1 takes lengths but no id or coding.
			switch (primitiveType) {
				case E0:
					p = new IsoTextPrimitive(key);
					break;
				case E1:
					p = new BinaryTextPrimitive(key, displayLength, storageLength);
					break;
				case DID:
					p = new DidPrimitive(primitiveId, key, displayLength,
							storageLength, codingScheme);
					break;
				case MD:
					p = new MdPrimitive(primitiveId, key);
					break;
				case IMD:
					p = new InfoPrimitive(primitiveId,key);
					break;
				case NID:
					p = new NidPrimitive(primitiveId, key, displayLength,
							storageLength, codingScheme);
					break;
				case SD:
					// The SD field is either an object holding its own parameters, or a string
					// equal to the key parse uses for the default-parameter section, in which case
					// the passed-in map is used. On the first pass that map is null.
					Object sdNode = pNode.get(decodeString('\0', 14, 59).intern());
					if (sdNode instanceof JSONObject) {
						p = new SdPrimitive(primitiveId, key, buildParameterMap((JSONObject)pNode.get(decodeString('\0', 14, 59).intern())),
								codingScheme);
					} else if (sdNode.equals(decodeString('\0', 10, 10).intern())){
						p = new SdPrimitive(primitiveId, key, parameterMap,
								codingScheme);
					} else {
						// Any other value stops the whole parse.
						throw new ParseException2(decodeString('\0', 24, 73).intern());
					}
					
					break;
				case ID:
					p = new IdPrimitive(primitiveId, key, displayLength,
							storageLength, codingScheme);
					break;
				case IDG:
					p = new GroupedInputDialog(primitiveId, key, displayLength,
							storageLength, codingScheme);
					break;
				default:
					throw new IllegalArgumentException(
							"Unknown primitive type-> " + primitiveType);
			}
			primitivesByName.put(key, p);
		}
	}

	/**
	 * Returns null for a null node, which is how a missing default section reaches the second
	 * pass.
	 */
	private ParameterMap buildParameterMap(JSONObject parameterMapDataNode) throws JSONException {
		ParameterMap parameterMap = null;
		if (parameterMapDataNode != null) {
			parameterMap = new ParameterMap();
			for (Iterator<String> paramKeysEnum = parameterMapDataNode.keys(); paramKeysEnum
					.hasNext();) {
				String key = paramKeysEnum.next();
				String value = parameterMapDataNode.getString(key);
				parameterMap.put(key, value);
			}
		}
		return parameterMap;
	}

	private static long xorKey = 0;
	private static char[] encodedChars = {};
	static {
		initConstants();
		scratch = 0;
		phase = 1;
	}
	
	private static int scratch = 0;
	private static int phase = 1;

	/**
	 * Runs in the static initializer, so the table is set before any instance can call
	 * decodeString.
	 */
	static void initConstants() {
		xorKey = 4234509671217877442L;
		encodedChars = new char[] {
		
		};
	}

	// Decodes a string from the encoded character table, starting at offset.
	private static String decodeString(char key, int length, int offset) {
		// Character i is the table character at offset+i, XORed with key and with the low 16 bits
		// of i*xorKey; for i=0 that term is 0, so only key applies.
		char[] cs = new char[length];
		scratch = ((phase+99)%128);
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char)((i * xorKey) ^ key ^ encodedChars[i+offset]);
		}
		
		return new String(cs);
	}
	
	public Map<String, Primitive> getPrimitives() {
		return primitivesByName;
	}

	public Map<Integer, Template> getTemplates() {
		return templatesById;
	}

	/**
	 * Lines are joined without separators and decoded with the platform default charset.
	 */
	private String readStream(InputStream inputStream) throws IOException {
		StringBuilder sb = new StringBuilder();
		String line = null;
		BufferedReader buf = new BufferedReader(
				new InputStreamReader(inputStream));
		while ((line = buf.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Each call discards the previous maps; before the first call both getters return null.
	 */
	public void parse(InputStream xmlStream) throws JSONException, IOException {
		templatesById = new HashMap<>();
		primitivesByName = new HashMap<>();
		String cfgString = readStream(xmlStream);

		JSONObject cfgDataNode = new JSONObject(cfgString);

		// First pass without default parameters, second pass with them.
		JSONObject primitivesDataNode = cfgDataNode.optJSONObject(decodeString('\uf1c2', 10, 0).intern());
		loadPrimitives(primitivesDataNode, null);

		JSONObject defaultParamteresDataNode = cfgDataNode.optJSONObject(decodeString('\0', 10, 10).intern());
		ParameterMap defPM = buildParameterMap(defaultParamteresDataNode);

		loadPrimitives(primitivesDataNode, defPM);

		// The templates section is optional; without it the template map stays empty.
		JSONObject templatesDataNode = cfgDataNode.optJSONObject(decodeString('\0', 9, 20).intern());
		if (templatesDataNode != null) {
			loadTemplates(templatesDataNode);
		}

	}

	/**
	 * Unchecked, so it leaves parse without being declared.
	 */
	public static class ParseException2 extends RuntimeException {
		protected ParseException2(String d) {
			super(d);
		}
	}
}
