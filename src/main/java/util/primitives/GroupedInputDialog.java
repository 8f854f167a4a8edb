/*
 * Dialog primitive of type IDG whose description carries a fixed type label in front of the
 * description inherited from IdPrimitive.
 */
package util.primitives;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.GroupedInputDialogPrimitive;

public class GroupedInputDialog extends IdPrimitive implements GroupedInputDialogPrimitive {
    public GroupedInputDialog(int id, String description, int minLength, int maxLength, Encoding encoding) {
        // A constant 0 is passed between the description and the length bounds for every instance.
        super(id, description, 0, minLength, maxLength, encoding);
    }

    @Override
    public String getDescription() {
        return "GroupedInputDialogPrimitive - " + super.getDescription();
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.IDG;
    }
}
