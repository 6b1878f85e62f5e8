package promotion;

import java.io.Serializable;

/**
 * A promotion expected to apply to a held receipt, kept as JSON with it.
 */
public class ExpectedPromotion implements Serializable {
}
