/*
 * Builds MainMetadata for the request's view by resolving its configured bill number field through
 * PageBody.getControl.
 */
package kd.occ.ocepfp.core.metadata;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.core.form.view.base.ViewFactory;
import kd.occ.ocepfp.core.form.view.parser.PageBody;

public class MetadataFactory {

    public static MainMetadata getMetadata(ExtWebContext ctx) {
        PageBody pageBody = ViewFactory.get(ctx, ctx.getForm().getViewId()).getPageBody();
        // A null or undefined billNoField yields a null control through getControl.
        return new MainMetadata(pageBody.getControl(pageBody.getBillNoField()));
    }
}
