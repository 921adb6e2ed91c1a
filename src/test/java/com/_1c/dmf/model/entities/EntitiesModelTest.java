/*
 * Tests the model's jobs: building entities parents first, parents and children, and ref codes,
 * with the errors that they raise.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import com.google.common.collect.ImmutableMap;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com._1c.dmf.model.entities.Attribute.AttributeBuilder.attribute;
import static com._1c.dmf.model.entities.EntitiesModel.EntitiesModelBuilder.RefCode.refCode;
import static com._1c.dmf.model.entities.EntitiesModel.EntitiesModelBuilder.entitiesModel;
import static com._1c.dmf.model.entities.Entity.EntityBuilder.entity;
import static org.junit.jupiter.api.Assertions.*;

class EntitiesModelTest {

    /**
     * C is added before its parent B, and B before its parent A, so build must order entities by
     * parent itself. A and B carry REF_SELF because a parent without one is refused.
     */
    @Test
    void buildsParentsFirst() {
        EntitiesModel model = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("C").setParent("B"))
                .add(entity("B").setParent("A").add(attribute("Ref", DataType.REF_SELF)))
                .add(entity("A").add(attribute("Ref", DataType.REF_SELF)))
                .build();

        assertEquals(3, model.size());
        assertEquals(Set.of("A", "B", "C"), model.stream().map(Entity::getName).collect(Collectors.toSet()));
        // assertSame checks that C's parent is the very instance the model holds for B.
        assertSame(model.getEntityByName("B"), model.getEntityByName("C").getParent());
        // An unknown name gives null rather than an exception.
        assertNull(model.getEntityByName("D"));
        assertEquals(CompatibilityMode.VERSION_8_3_5, model.getCompatibilityMode());
    }

    @Test
    void cyclesAndMissingParentsAreRefused() {
        // A and B name each other as parent. The message lists the entities in the cycle, and both
        // orders are accepted because the test does not fix which comes first.
        EntitiesModel.EntitiesModelBuilder cycle = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("A").setParent("B")).add(entity("B").setParent("A"));
        String message = assertThrows(ModelException.class, cycle::build).getMessage();
        assertTrue(List.of(IMessagesList.Messages.entities_model_contains_cycles("A, B"),
                IMessagesList.Messages.entities_model_contains_cycles("B, A")).contains(message), message);

        // A parent name with no matching entity is reported with the same cycle text, naming the
        // child A, since such an entity can never be placed after its parent.
        EntitiesModel.EntitiesModelBuilder orphan = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("A").setParent("Missing"));
        assertEquals("Entities model contains cycled entities: A", assertThrows(ModelException.class, orphan::build).getMessage());
    }

    @Test
    void parentsAndChildren() {
        // Child is added after Parent here, and getNestedEntities gives the same list from the
        // model and from the parent entity.
        EntitiesModel model = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("Parent").add(attribute("Ref", DataType.REF_SELF)))
                .add(entity("Child").setParent("Parent"))
                .build();
        Entity parent = model.getEntityByName("Parent");
        Entity child = model.getEntityByName("Child");

        assertTrue(child.hasParent());
        assertFalse(parent.hasParent());
        assertEquals(List.of(child), model.getNestedEntities(parent));
        assertEquals(List.of(child), parent.getNestedEntities());
        assertTrue(child.getNestedEntities().isEmpty());

        // Building an entity builder directly against a model needs the parent entity. Passing
        // null for a builder that names a parent gives parent_must_be_defined. Passing an entity
        // other than the named "A" gives invalid_parent.
        ModelException noParent = assertThrows(ModelException.class, () -> entity("B").setParent("A").build(model, null));
        assertEquals(IMessagesList.Messages.parent_must_be_defined("B"), noParent.getMessage());
        ModelException otherParent = assertThrows(ModelException.class, () -> entity("B").setParent("A").build(model, parent));
        assertEquals(IMessagesList.Messages.invalid_parent(parent, "B"), otherParent.getMessage());
    }

    /**
     * "Parent" has no REF_SELF attribute, so building the child fails. The error is
     * IllegalArgumentException, not ModelException.
     */
    @Test
    void parentWithoutRefSelfIsRefused() {
        EntitiesModel.EntitiesModelBuilder builder = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("Parent")).add(entity("Child").setParent("Parent"));
        assertThrows(IllegalArgumentException.class, builder::build);
    }

    @Test
    void refCodes() {
        // "A" gets a ref code twice and the later value 2 wins. "B" keeps its code 3 even though
        // no entity B exists.
        EntitiesModel model = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("A")).add(refCode("A", 1)).add(refCode("B", 3)).add(refCode("A", 2))
                .build();
        EntitiesModel other = entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5).add(entity("A")).build();

        assertEquals(ImmutableMap.of("A", 2, "B", 3), model.getRefCodeMap());
        assertEquals(3, model.getRefCode("B"));
        assertEquals(2, model.getRefCodeForEntity(model.getEntityByName("A")));
        // An entity from another model is refused with IllegalArgumentException, even when it has
        // the same name.
        assertThrows(IllegalArgumentException.class, () -> model.getRefCodeForEntity(other.getEntityByName("A")));
    }
}
