/*
 * Describes one attribute of an entity: its name, its type and the entity that it belongs to, all
 * fixed at construction. AttributeBuilder gathers the name and type, and the entity builds the
 * attribute with a back-reference to itself.
 */
package com._1c.dmf.model.entities;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class Attribute {

    private final Entity entity;
    private final String name;
    private final DataType type;

    private Attribute(Entity entity, String name, DataType type) {
        Preconditions.checkNotNull(entity, "entity must not be null");
        this.entity = entity;
        this.name = name;
        this.type = type;
    }

    public Entity getEntity() {
        return entity;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    public boolean isRefSelf() {
        return type == DataType.REF_SELF;
    }

    public static class AttributeBuilder {

        private final String name;
        private final DataType type;

        public static AttributeBuilder attribute(String name, DataType type) {
            return new AttributeBuilder(name, type);
        }

        private AttributeBuilder(String name, DataType type) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
            Preconditions.checkNotNull(type, "type must not be null");
            this.name = name;
            this.type = type;
        }

        public Attribute build(Entity entity) {
            return new Attribute(entity, name, type);
        }
    }
}
