/*
 * Tests an entity's attributes, ref self, indexes and separators as a built model gives them back,
 * with the errors that they raise.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import static com._1c.dmf.model.entities.Attribute.AttributeBuilder.attribute;
import static com._1c.dmf.model.entities.EntitiesModel.EntitiesModelBuilder.entitiesModel;
import static com._1c.dmf.model.entities.Entity.EntityBuilder.entity;
import static com._1c.dmf.model.entities.Index.IndexBuilder.index;
import static com._1c.dmf.model.entities.SeparatorInfo.SeparatorInfoBuilder.separator;
import static org.junit.jupiter.api.Assertions.*;

class EntityTest {

    /**
     * Each test goes through a full one-entity model build, so the rules checked during build,
     * such as the single ref-self limit, take effect. The entity is looked up by the builder's own
     * name.
     */
    private static Entity build(Entity.EntityBuilder builder) {
        return entitiesModel().setCompatibilityMode(CompatibilityMode.VERSION_8_3_5).add(builder).build()
                .getEntityByName(builder.getName());
    }

    @Test
    void attributesAndRefSelf() {
        // The builder instance is kept so that remove can take out that same builder. The rest
        // keep their add order.
        Attribute.AttributeBuilder removed = attribute("Removed", DataType.STRING);
        Entity entity = build(entity("E").add(attribute("Ref", DataType.REF_SELF)).add(removed)
                .add(attribute("Name", DataType.STRING)).add(attribute("Sum", DataType.NUMBER)).remove(removed));

        assertEquals(List.of("Ref", "Name", "Sum"), entity.getAttributes().stream().map(Attribute::getName).toList());
        assertEquals(DataType.NUMBER, entity.getAttributeByName("Sum").getType());
        assertFalse(entity.hasAttribute("Removed"));
        // getAttributeByName throws IllegalArgumentException for a name the entity lacks, while
        // hasAttribute just answers false.
        assertThrows(IllegalArgumentException.class, () -> entity.getAttributeByName("Removed"));
        assertTrue(entity.hasRefSelf());
        assertSame(entity.getAttributeByName("Ref"), entity.getRefSelf());

        Entity plain = build(entity("Plain").add(attribute("Name", DataType.STRING)));
        assertFalse(plain.hasRefSelf());
        // getRefSelf throws IllegalStateException when there is no REF_SELF attribute, so check
        // hasRefSelf first.
        assertThrows(IllegalStateException.class, plain::getRefSelf);
    }

    @Test
    void secondRefSelfIsRefused() {
        // A second REF_SELF attribute makes the build throw ModelException, whose text names the
        // entity.
        ModelException e = assertThrows(ModelException.class,
                () -> build(entity("E").add(attribute("Ref", DataType.REF_SELF)).add(attribute("Ref2", DataType.REF_SELF))));
        assertEquals(IMessagesList.Messages.entity_must_contain_only_one_ref_self_attribute("E"), e.getMessage());
    }

    @Test
    void indexes() {
        // index("B", "A") keeps the order given to the index, not the entity's attribute order A,
        // B.
        Entity entity = build(entity("E").add(attribute("A", DataType.STRING)).add(attribute("B", DataType.NUMBER))
                .add(index("B", "A")));
        assertEquals(List.of(entity.getAttributeByName("B"), entity.getAttributeByName("A")),
                entity.getIndexes().get(0).getAttributes());

        // One unknown name in an index aborts the whole build. The message quotes both the entity
        // and the missing attribute name.
        ModelException e = assertThrows(ModelException.class,
                () -> build(entity("E").add(attribute("A", DataType.STRING)).add(index("A", "Missing"))));
        assertEquals("Entity \"E\" does not contain attribute with name \"Missing\"", e.getMessage());
    }

    @Test
    void separators() {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        UUID unknown = UUID.randomUUID();
        // Separators keep their add order. Only the second is independent, because setIndependent
        // defaults to false.
        Entity entity = build(entity("E").add(separator(first)).add(separator(second).setIndependent(true)));

        assertEquals(List.of(first, second), entity.getSeparators().stream().map(SeparatorInfo::getSeparatorId).toList());
        assertEquals(List.of(entity.getSeparator(second)), entity.getIndependentSeparators());
        assertTrue(entity.hasSeparator(first));
        assertFalse(entity.hasSeparator(unknown));

        // getSeparator throws NoSuchElementException for an unknown id, unlike hasSeparator, which
        // just answers false.
        NoSuchElementException e = assertThrows(NoSuchElementException.class, () -> entity.getSeparator(unknown));
        assertEquals(IMessagesList.Messages.entity_has_no_separator_with_id("E", unknown), e.getMessage());
    }
}
