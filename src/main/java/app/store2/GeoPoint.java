/*
 * Serializable point holding latitude and longitude as strings.
 */
package app.store2;

import java.io.Serializable;

/**
 * geopoint
 */
public class GeoPoint implements Serializable {

    public String latitude;
    public String longitude;

}
