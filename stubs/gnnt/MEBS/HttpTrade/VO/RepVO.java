// Replacement for the outside library's reply base class, written from its callers: HTTPCommunicate
// fills the concrete reply's fields by reflection from the reply XML.
package gnnt.MEBS.HttpTrade.VO;

/**
 * Base of every reply. Field names of the subclasses are the element names of the reply.
 */
public abstract class RepVO {
}
