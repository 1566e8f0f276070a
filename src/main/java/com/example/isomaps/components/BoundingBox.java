/*
 * Immutable value for a geographic extent given by four edge coordinates, compared and hashed
 * field by field.
 */
package com.example.isomaps.components;


/** Geographic extent (north/south/east/west). */
public final class BoundingBox {

    /**
     * The constructor stores the values as given and does not check that north is at least south
     * or how east and west relate.
     */
    public final double north;
    public final double south;
    public final double east;
    public final double west;

    public BoundingBox(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoundingBox)) {
            return false;
        }
        BoundingBox boundingBox = (BoundingBox) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode and keeps equals and hashCode consistent.
        if (Double.compare(this.north, boundingBox.north) != 0) {
            return false;
        }
        if (Double.compare(this.south, boundingBox.south) != 0) {
            return false;
        }
        if (Double.compare(this.east, boundingBox.east) != 0) {
            return false;
        }
        return Double.compare(this.west, boundingBox.west) == 0;
    }

    @Override
    public final int hashCode() {
        // Same as the usual chain ((north*31 + south)*31 + east)*31 + west.
        return Double.hashCode(this.west) + (((Double.hashCode(this.north) * 31 + Double.hashCode(this.south)) * 31) + Double.hashCode(this.east)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("BoundingBox(north=").append(this.north).append(", south=");
        builder.append(this.south);
        builder.append(", east=").append(this.east).append(", west=");
        return builder.append(this.west).append(")").toString();
    }
}
