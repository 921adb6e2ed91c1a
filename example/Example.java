/*
 * Builds one small entities model, prints what it gives back, and shows one mistake that the
 * library catches. Run it as the README says, on the built classes and their dependencies.
 */
import com._1c.dmf.model.ModelException;
import com._1c.dmf.model.entities.CompatibilityMode;
import com._1c.dmf.model.entities.DataType;
import com._1c.dmf.model.entities.EntitiesModel;
import com._1c.dmf.model.entities.Entity;

import java.util.UUID;

import static com._1c.dmf.model.entities.Attribute.AttributeBuilder.attribute;
import static com._1c.dmf.model.entities.EntitiesModel.EntitiesModelBuilder.RefCode.refCode;
import static com._1c.dmf.model.entities.Entity.EntityBuilder.entity;
import static com._1c.dmf.model.entities.Index.IndexBuilder.index;
import static com._1c.dmf.model.entities.SeparatorInfo.SeparatorInfoBuilder.separator;

/**
 * Runs with no arguments and writes everything it shows to standard output; the only error it
 * handles is the one it causes on purpose at the end.
 */
public class Example {

    public static void main(String[] args) {
        // "Line" names "Document" as its parent before "Document" is added, so the builder
        // resolves parents whatever the add order. "Document" has a REF_SELF attribute because the
        // tests show that a parent without one is refused. The index names "Number", which must
        // already be an attribute of "Document", or IndexBuilder.build throws ModelException. The
        // ref code ties "Document" to 42.
        EntitiesModel model = EntitiesModel.EntitiesModelBuilder.entitiesModel()
                .setCompatibilityMode(CompatibilityMode.VERSION_8_3_5)
                .add(entity("Line").setParent("Document")
                        .add(attribute("Amount", DataType.NUMBER)))
                .add(entity("Document")
                        .add(attribute("Ref", DataType.REF_SELF))
                        .add(attribute("Number", DataType.STRING))
                        .add(index("Number"))
                        .add(separator(UUID.randomUUID()).setIndependent(true)))
                .add(refCode("Document", 42))
                .build();

        System.out.println("Compatibility mode: " + model.getCompatibilityMode());
        // The model can be walked with for-each over its entities; the nested entities are printed
        // through their list's toString.
        for (Entity entity : model) {
            System.out.println("Entity " + entity + ": parent " + entity.getParent()
                    + ", attributes " + entity.getAttributes().size()
                    + ", indexes " + entity.getIndexes().size()
                    + ", separators " + entity.getSeparators().size()
                    + ", nested " + entity.getNestedEntities());
        }
        // getEntityByName returns null for an unknown name, but "Document" was added above. Its
        // ref self is the "Ref" attribute, and its ref code is the 42 set by refCode.
        Entity document = model.getEntityByName("Document");
        System.out.println("Ref self of Document: " + document.getRefSelf().getName()
                + ", ref code " + model.getRefCodeForEntity(document));

        // 12345 matches no mode, so fromValue throws ModelException, whose text names the value.
        try {
            CompatibilityMode.fromValue(12345);
        } catch (ModelException e) {
            System.out.println("Caught: " + e.getMessage());
        }
    }
}
