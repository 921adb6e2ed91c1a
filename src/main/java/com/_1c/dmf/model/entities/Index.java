/*
 * Describes one index of an entity: the entity and the attributes that the index is over, in the
 * given order. IndexBuilder keeps the attribute names, and its build method resolves each of them
 * against the entity, which has built its attributes by then.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class Index {

    private final Entity entity;
    private final ImmutableList<Attribute> attributes;

    private Index(Entity entity, ImmutableList<Attribute> attributes) {
        Preconditions.checkNotNull(entity, "entity must not be null");
        this.entity = entity;
        this.attributes = attributes;
    }

    public Entity getEntity() {
        return entity;
    }

    public ImmutableList<Attribute> getAttributes() {
        return attributes;
    }

    public static class IndexBuilder {

        private final ImmutableList<String> attributeNames;

        public static IndexBuilder index(String... attributeNames) {
            return new IndexBuilder(attributeNames);
        }

        private IndexBuilder(String... attributeNames) {
            Preconditions.checkNotNull(attributeNames, "attributeNames must not be null");
            this.attributeNames = ImmutableList.copyOf(attributeNames);
        }

        public Index build(Entity entity) {
            ImmutableList.Builder<Attribute> attributes = ImmutableList.builder();
            // A name that the entity lacks aborts the build with ModelException.
            for (String attributeName : attributeNames) {
                if (!entity.hasAttribute(attributeName)) {
                    throw new ModelException(IMessagesList.Messages.entity_does_not_contain_attribute(entity, attributeName));
                }
                attributes.add(entity.getAttributeByName(attributeName));
            }
            return new Index(entity, attributes.build());
        }
    }
}
