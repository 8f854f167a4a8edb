package com.welrotec.idp.mobile.otp.dsformatting;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import util.config.ConfigParser;
import util.config.TransactionDataImpl;

/**
 * Reads dynamic signature templates and makes transaction data.
 */
public final class DsFormattingFactory {

    DsFormattingFactory() {
    }

    /**
     * @return new, empty transaction data that belongs to no template.
     */
    public DsTransactionData createDsTransactionData() {
        return new TransactionDataImpl(null);
    }

    /**
     * Reads a template configuration (JSON: the primitives, their default parameters and the templates).
     *
     * @param configuration the configuration
     * @return the templates by id
     */
    public Map<Integer, Template> parseTemplates(InputStream configuration) throws IOException, JSONException {
        ConfigParser parser = new ConfigParser();
        parser.parse(configuration);
        return parser.getTemplates();
    }
}
