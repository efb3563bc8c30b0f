/*
 * Holds a type handler, a value converter and a type name together; all three are final and are
 * set only by the constructor.
 */
package model;

import typeio.TypeHandler;

public final class Binding {

    public final TypeHandler adapter;
    public final ValueConverter converter;
    public final String typeName;

    public Binding(TypeHandler adapter, ValueConverter converter, String typeName) {
        this.adapter = adapter;
        this.converter = converter;
        this.typeName = typeName;
    }
}
