package com.welrotec.idp.mobile.oob.message;

import java.util.Map;

/**
 * A message that carries extra name-value data.
 */
public interface OobMessageMeta {

    Map<String, String> getMeta();
}
