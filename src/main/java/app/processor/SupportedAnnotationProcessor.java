package app.processor;

import app.ListedAnnotationA;
import app.ListedAnnotationB;
import app.ListedAnnotationC;
import app.ListedAnnotationD;
import app.ListedAnnotationE;
import app.ListedAnnotationF;
import app.ListedAnnotationG;
import app.ListedAnnotationH;
import app.ListedAnnotationI;
import app.ListedAnnotationJ;
import app.ListedAnnotationK;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;

/**
 * Processor that claims no annotations; the listed annotation types are held here but nothing in
 * this class reads them.
 */
public final class SupportedAnnotationProcessor extends AbstractProcessor {

  @Override
  public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
    // Returning false leaves every annotation in this round unclaimed, so other processors still
    // see them.
    return false;
  }

  private final static String LIST_CANONICAL_NAME = List.class.getCanonicalName();

  /**
   * Fixed-size list from Arrays.asList: entries can be replaced but adding or removing throws.
   */
  private final static List<Class<? extends Annotation>> supportedAnnotationTypes =
      Arrays.asList(
          ListedAnnotationA.class,
          ListedAnnotationB.class,
          ListedAnnotationC.class,
          ListedAnnotationD.class,
          ListedAnnotationE.class,
          ListedAnnotationF.class,
          ListedAnnotationG.class,
          ListedAnnotationH.class,
          ListedAnnotationI.class,
          ListedAnnotationJ.class,
          ListedAnnotationK.class);

}
