package com.zoho.workengine.parser.symbolTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A view (form or report) a variable can refer to, with its components.
 */
public class NView
{
  private List<NViewComponent> nViewComponents = new ArrayList<NViewComponent>();

  public List<NViewComponent> getNViewComponents() {
    return this.nViewComponents;
  }

  /**
   * Component details live in the host application, which this runtime has no access to, so
   * loading them fails.
   */
  public void loadNViewCompDetails() throws Exception {
    throw new Exception("No source of view component details");
  }
}
