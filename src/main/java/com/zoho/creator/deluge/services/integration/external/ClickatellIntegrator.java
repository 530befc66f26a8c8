/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.zoho.creator.deluge.services.integration.external;

public class ClickatellIntegrator {}
