/*
 * Converts an Ontology into a DIG "tells" XML document and serializes it to a Writer.
 * writeOntology builds a single DOM tree. It first declares every class, datatype property and
 * object property, then appends axioms from writeClass, writeProperty and writeIndividual to the
 * same root element. writeRestriction turns a PropertyRestriction into a concept expression,
 * recursing through nested restrictions. It returns null when nothing can be written, and callers
 * take that as a signal to drop the axiom or member. A DOM node can have only one parent, so a
 * named atom that is reused is attached as a shallow clone of a name-only element.
 */
package edu.ralnono.swat.hawk.owl;

import edu.ralnono.swat.hawk.core.DatatypeValue;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.Ontology;
import edu.ralnono.swat.hawk.core.PropertyRestriction;

import java.io.IOException;
import java.util.Iterator;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * Holds no fields, so every call to writeOntology builds a fresh document and one instance can be
 * used for several ontologies.
 */
public class OwlDigWriter {

    public OwlDigWriter() {
    }

    public void setOption( String key, int val ) {
    }

    /**
     * Nothing reaches out until the whole tree is built, because serialization happens last. An
     * IOException during serialization is rethrown wrapped in a plain Exception. Any other
     * exception raised while the tree is built propagates unchanged.
     */
    public void writeOntology( Ontology ontology, java.io.Writer out ) throws Exception {
        org.apache.xerces.dom.DocumentImpl doc = new org.apache.xerces.dom.DocumentImpl();
        org.w3c.dom.Element root = doc.createElement("tells");
        // The element is created without namespace support, so xmlns and the schema location are
        // set as ordinary attributes and the serializer writes them as given.
        root.setAttribute("xmlns", "http://dl.kr.org/dig/2003/02/lang");
        root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setAttribute("xsi:schemaLocation", "http://dl-web.man.ac.uk/dig/2003/02/dig.xsd");
        doc.appendChild(root);

        // declare classes and roles
        Iterator it = ontology.getClassIterator();
        // Every class gets a defconcept, even one that has no axioms later, so all concept names
        // are declared before any axiom refers to them.
        while( it.hasNext() ) {
            OntClass cl = (OntClass) it.next();
            String className = cl.getID().getId();
            org.w3c.dom.Element defcon = doc.createElement("defconcept");
            defcon.setAttribute("name", className);
            root.appendChild(defcon);
        }

        it = ontology.getPropertyIterator();
        while(it.hasNext()) {
            OntProperty property = (OntProperty) it.next();
            String propertyName = property.getID().getId();
            // isDatatype returns a Boolean that may be null, and the null check prevents a
            // NullPointerException on unboxing. A null or false value makes the property a role.
            if(property.isDatatype() != null && property.isDatatype()) {
                org.w3c.dom.Element defAtt = doc.createElement("defattribute");
                defAtt.setAttribute("name", propertyName);
                root.appendChild(defAtt);
            } else {
                org.w3c.dom.Element defRole = doc.createElement("defrole");
                defRole.setAttribute("name", propertyName);
                root.appendChild(defRole);
            }
        }        

        // Axioms are written only after every name has been declared, in the order classes,
        // properties, individuals.
        it = ontology.getClassIterator();
        while( it.hasNext() ) {
            OntClass cl = (OntClass) it.next();
            this.writeClass(ontology, cl, doc, root );
        }

        it = ontology.getPropertyIterator();
        while( it.hasNext() ) {
            OntProperty property = (OntProperty) it.next();
            this.writeProperty(ontology, property, doc, root );
        }

        it = ontology.getIndividualIterator();
        while( it.hasNext() ) {
            Individual ind = (Individual) it.next();
            this.writeIndividual(ontology, ind, doc, root );
        }

        try {
            OutputFormat of = new OutputFormat(doc);
            // Output is indented by 2 spaces and wrapped at 65 characters.
            of.setLineWidth(65);
            of.setIndenting(true);
            of.setIndent(2);
            // Create the serializer
            XMLSerializer serializer = new XMLSerializer(out, of);
            // Print the DOM tree
            serializer.serialize(doc);
        }
        catch (IOException ie) {
            throw new Exception(ie);
        }
    }

    /**
     * cc is a name-only catom for the class and is never attached itself; each axiom receives its
     * own shallow clone. Each related id is looked up with getRestriction: a restriction is
     * written via writeRestriction, and anything else is written as a named catom.
     */
    private void writeClass( Ontology ontology, OntClass cl,
                             org.w3c.dom.Document doc,
                             org.w3c.dom.Element root ) {
        String className = cl.getID().getId();
        org.w3c.dom.Element cc = doc.createElement("catom");
        cc.setAttribute("name", className);

        // Writes one impliesc per direct superclass. For example, superclasses A and a restriction
        // on p with someValuesFrom B give impliesc(catom cl, catom A) and impliesc(catom cl,
        // some(ratom p, catom B)).
        ObjectId superClasses[] = cl.getDirectSuperClasses();
        if ( superClasses.length > 0 ) {
            int slen = superClasses.length;
            for (int i = 0; i < slen; i++) {
                org.w3c.dom.Element axiom = doc.createElement("impliesc");
                axiom.appendChild(cc.cloneNode(false));
                ObjectId superClass = superClasses[i];
                if(ontology.getRestriction(superClass) == null) {
                    org.w3c.dom.Element sc = doc.createElement("catom");
                    sc.setAttribute("name", superClass.getId());
                    axiom.appendChild(sc);
                } else {
                    PropertyRestriction pr = ontology.getRestriction(superClass);
                    org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                    if(pre != null) {
                        axiom.appendChild(pre);
                    } else {
                        // continue skips the root.appendChild below, so an axiom whose restriction
                        // produced nothing is discarded.
                        continue;
                    }
                }
                root.appendChild(axiom);
            }
        }

        // Each equivalent class produces its own separate equalc axiom.
        ObjectId equalClasses[] = cl.getEquivalentClasses();
        if ( equalClasses.length > 0 ) {
            int slen = equalClasses.length;
            for (int i = 0; i < slen; i++) {
                org.w3c.dom.Element axiom = doc.createElement("equalc");
                axiom.appendChild(cc.cloneNode(false));
                ObjectId equalClass = equalClasses[i];

                if(ontology.getRestriction(equalClass) == null) {
                    org.w3c.dom.Element sc = doc.createElement("catom");
                    sc.setAttribute("name", equalClass.getId());
                    axiom.appendChild(sc);
                } else {
                    PropertyRestriction pr = ontology.getRestriction(equalClass);
                    org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                    if(pre != null) {
                        axiom.appendChild(pre);
                    } else {
                        continue;
                    }
                }
                root.appendChild(axiom);
            }
        }

        // All union members go into one or element inside one equalc, rather than one axiom per
        // member.
        ObjectId unionClasses[] = cl.getUnionOfs();
        if ( unionClasses.length > 0 ) {
            org.w3c.dom.Element axiom = doc.createElement("equalc");
            axiom.appendChild(cc.cloneNode(false));
            org.w3c.dom.Element disj = doc.createElement("or");
            int slen = unionClasses.length;
            for (int i = 0; i < slen; i++) {
                ObjectId unionClass = unionClasses[i];
                if(ontology.getRestriction(unionClass) == null) {
                    org.w3c.dom.Element sc = doc.createElement("catom");
                    sc.setAttribute("name", unionClass.getId());
                    disj.appendChild(sc);
                } else {
                    PropertyRestriction pr = ontology.getRestriction(unionClass);
                    org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                    if(pre != null) {
                        disj.appendChild(pre);
                    } else {
                        // continue here drops only this member, and the or is still appended after
                        // the loop. If every member is dropped, an empty or is written.
                        continue;
                    }
                }
            }
            axiom.appendChild(disj);
            root.appendChild(axiom);
        }

        // Works like the union case, but with and. A member whose restriction yields null is left
        // out of the conjunction.
        ObjectId interClasses[] = cl.getIntersectionOfs();
        if(interClasses.length > 0) {
            org.w3c.dom.Element axiom = doc.createElement("equalc");
            axiom.appendChild(cc.cloneNode(false));
            org.w3c.dom.Element conj = doc.createElement("and");
            int slen = interClasses.length;
            for (int i = 0; i < slen; i++) {
                ObjectId interClass = interClasses[i];
                if(ontology.getRestriction(interClass) == null) {
                    org.w3c.dom.Element sc = doc.createElement("catom");
                    sc.setAttribute("name", interClass.getId());
                    conj.appendChild(sc);
                } else {
                    PropertyRestriction pr = ontology.getRestriction(interClass);
                    org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                    if(pre != null) {
                        conj.appendChild(pre);
                    } else {
                        continue;
                    }
                }
            }
            axiom.appendChild(conj);
            root.appendChild(axiom);
        }

        // Each complement gives its own equalc(cl, not(x)). If x's restriction yields null, the
        // axiom and its not element are discarded.
        ObjectId complmentClasses[] = cl.getComplementOfs();
        if(complmentClasses.length > 0 ) {
            int slen = complmentClasses.length;
            for (int i = 0; i < slen; i++) {
                org.w3c.dom.Element axiom = doc.createElement("equalc");
                axiom.appendChild(cc.cloneNode(false));
                org.w3c.dom.Element not = doc.createElement("not");
                ObjectId complmentClass = complmentClasses[i];
                if(ontology.getRestriction(complmentClass) == null) {
                    org.w3c.dom.Element sc = doc.createElement("catom");
                    sc.setAttribute("name", complmentClass.getId());
                    not.appendChild(sc);
                } else {
                    PropertyRestriction pr = ontology.getRestriction(complmentClass);
                    org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                    if(pre != null) {
                        not.appendChild(pre);
                    } else {
                        continue;
                    }
                }
                axiom.appendChild(not);
                root.appendChild(axiom);
            }
        }

        // Writes one disjoint pair per listed class, with the current class always first.
        ObjectId disjointClasses[] = cl.getDisjointWith();
        if(disjointClasses.length > 0) {
            int slen = disjointClasses.length;
            for (int i = 0; i < slen; i++) {
                org.w3c.dom.Element axiom = doc.createElement("disjoint");
                axiom.appendChild(cc.cloneNode(false));
                ObjectId disjointClass = disjointClasses[i];

                if(ontology.getRestriction(disjointClass) == null) {
                    org.w3c.dom.Element sc = doc.createElement("catom");
                    sc.setAttribute("name", disjointClass.getId());
                    axiom.appendChild(sc);
                } else {
                    PropertyRestriction pr = ontology.getRestriction(disjointClass);
                    org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                    if(pre != null) {
                        axiom.appendChild(pre);
                    } else {
                        continue;
                    }
                }
                root.appendChild(axiom);
            }
        }
    }

    /**
     * pp is the name-only element for this property: attribute when isDatatype is true, ratom
     * otherwise, decided the same way as its declaration.
     */
    private void writeProperty( Ontology ontology, OntProperty property,
                                org.w3c.dom.Document doc,
                                org.w3c.dom.Element root ) {
        String propertyName = property.getID().getId();
        org.w3c.dom.Element pp = null;
        if(property.isDatatype() != null && property.isDatatype()) {
            pp = doc.createElement("attribute");
        } else {
            pp = doc.createElement("ratom");
        }
        pp.setAttribute("name", propertyName);

        // The kind of the superproperty element is looked up in the ontology. A superproperty the
        // ontology does not return, or one whose isDatatype is null, is written as a ratom.
        ObjectId superProperties[] = property.getDirectSuperProperties();
        int len = superProperties.length;
        for(int i=0;i<len; i++) {
            ObjectId superProperty = superProperties[i];
            org.w3c.dom.Element axiom = doc.createElement("impliesr");
            axiom.appendChild(pp.cloneNode(false));
            Boolean isDatatype = null;
            if(ontology.getProperty(superProperty) != null) {
                isDatatype = ontology.getProperty(superProperty).isDatatype();
            }
            org.w3c.dom.Element sp;
            if(isDatatype != null && isDatatype) {
                sp = doc.createElement("attribute");
            } else {
                sp = doc.createElement("ratom");
            }
            sp.setAttribute("name", superProperty.getId());
            axiom.appendChild(sp);
            root.appendChild(axiom);
        }

        // Each inverse is written as equalr(pp, inverse(ratom inv)), and the inverse is always a
        // ratom whatever its declaration.
        ObjectId inverses[] = property.getInverseOf();
        len = inverses.length;
        for(int i=0;i<len;i++) {
            ObjectId inv = inverses[i];
            org.w3c.dom.Element axiom = doc.createElement("equalr");
            axiom.appendChild(pp.cloneNode(false));
            org.w3c.dom.Element invr = doc.createElement("inverse");
            org.w3c.dom.Element ip = doc.createElement("ratom");
            ip.setAttribute("name", inv.getId());
            invr.appendChild(ip);
            axiom.appendChild(invr);
            root.appendChild(axiom);
        }

        // The domain is always written as a named catom, even if its id names a restriction.
        ObjectId domain = property.getDomain();
        if(domain != null) {
            org.w3c.dom.Element dom = doc.createElement("catom");
            dom.setAttribute("name", domain.getId());
            org.w3c.dom.Element daxiom = doc.createElement("domain");
            daxiom.appendChild(pp.cloneNode(false));
            daxiom.appendChild(dom);
            root.appendChild(daxiom);
        }

        // The schema's integer and string types map to rangeint and rangestring. Any other range
        // is written only if it is a known class. Every other range produces no axiom.
        ObjectId range = property.getRange();
        if(range != null) {
            // These comparisons use equals, so they are case-sensitive, unlike the hasValue type
            // checks in writeRestriction.
            if(range.getId().equals("http://www.w3.org/2001/XMLSchema#integer")) {
                org.w3c.dom.Element raxiom = doc.createElement("rangeint");
                raxiom.appendChild(pp.cloneNode(false));
                root.appendChild(raxiom);
            } else if(range.getId().equals("http://www.w3.org/2001/XMLSchema#string")) {
                org.w3c.dom.Element raxiom = doc.createElement("rangestring");
                raxiom.appendChild(pp.cloneNode(false));
                root.appendChild(raxiom);
            } else { 
                if(ontology.getOntClass(range) != null) {
                    org.w3c.dom.Element raxiom = doc.createElement("range");
                    raxiom.appendChild(pp.cloneNode(false));
                    org.w3c.dom.Element rc = doc.createElement("catom");
                    rc.setAttribute("name", range.getId());
                    raxiom.appendChild(rc);
                    root.appendChild(raxiom);
                }
            }
        }

        if(property.isTransitive()) {
            org.w3c.dom.Element axiom = doc.createElement("transitive");
            axiom.appendChild(pp.cloneNode(false));
            root.appendChild(axiom);
        }

        // Symmetry is written as the property being equal to its own inverse, equalr(pp,
        // inverse(pp)), with two separate clones of pp.
        if(property.isSymmetric()) {
            org.w3c.dom.Element axiom = doc.createElement("equalr");
            axiom.appendChild(pp.cloneNode(false));
            org.w3c.dom.Element invr = doc.createElement("inverse");
            axiom.appendChild(invr);
            invr.appendChild(pp.cloneNode(false));
            root.appendChild(axiom);
        }

        if(property.isFunctional()) {
            org.w3c.dom.Element axiom = doc.createElement("functional");
            axiom.appendChild(pp.cloneNode(false));
            root.appendChild(axiom);
        }
    }

    /**
     * The checks run in a fixed order: oneOf (only when there is no onProperty), allValuesFrom,
     * someValuesFrom, hasValue, then cardinality. The first that applies decides the result, so a
     * restriction with both allValuesFrom and someValuesFrom yields only the all form. top is the
     * filler used by the cardinality forms.
     */
    private org.w3c.dom.Element writeRestriction(Ontology ontology,
                                                 PropertyRestriction restriction,
                                                 org.w3c.dom.Document doc) {
        org.w3c.dom.Element top = doc.createElement("top");
        ObjectId opid = restriction.getOnProperty();

        // A restriction with no onProperty and at least one oneOf entry becomes an iset naming
        // each individual, for example {a, b} gives iset(individual a, individual b).
        if(opid == null && restriction.getOneOfs() != null && restriction.getOneOfs().length>0) {
            ObjectId[] iids = restriction.getOneOfs();
            int len = iids.length;
            org.w3c.dom.Element oneof = doc.createElement("iset");
            for(int i=0;i<len;i++) {
                ObjectId iid = iids[i];
                org.w3c.dom.Element eind = doc.createElement("individual");
                String iname = iid.getId();
                eind.setAttribute("name", iname);
                // the set names each individual
                oneof.appendChild(eind);
            }
            return oneof;
        }

        // From here on the restriction is expected to have an onProperty, because opid.getId() is
        // called without a check. The property is always written as a ratom.
        org.w3c.dom.Element onProperty = doc.createElement("ratom");
        onProperty.setAttribute("name", opid.getId());
        ObjectId avf = restriction.getAllValuesFrom();
        if(avf != null) {
            org.w3c.dom.Element all = doc.createElement("all");
            all.appendChild(onProperty.cloneNode(false));
            // A filler that is itself a restriction is written recursively. If the recursion
            // returns null, this method returns null too, so the whole all expression is dropped.
            if(ontology.getRestriction(avf) == null) {
                org.w3c.dom.Element eavf = doc.createElement("catom");
                eavf.setAttribute("name", avf.getId());
                all.appendChild(eavf);
            } else {
                PropertyRestriction pr = ontology.getRestriction(avf);
                org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                if(pre != null) {
                    all.appendChild(pre);
                } else {
                    return null;
                }
            }
            return all;
        }

        // Follows the same pattern as allValuesFrom, producing some(ratom p, filler), and a null
        // nested result also returns null.
        ObjectId svf = restriction.getSomeValuesFrom();
        if(svf != null) {
            org.w3c.dom.Element some = doc.createElement("some");
            some.appendChild(onProperty.cloneNode(false));
            if(ontology.getRestriction(svf) == null) {
                org.w3c.dom.Element esvf = doc.createElement("catom");
                esvf.setAttribute("name", svf.getId());
                some.appendChild(esvf);
            } else {
                PropertyRestriction pr = ontology.getRestriction(svf);
                org.w3c.dom.Element pre = writeRestriction(ontology, pr, doc);
                if(pre != null) {
                    some.appendChild(pre);
                } else {
                    return null;
                }
            }
            return some;
        }

        ObjectId hv = restriction.getHasValue();
        if(hv != null){
            if(hv instanceof DatatypeValue) {
                DatatypeValue dhv = (DatatypeValue) hv;
                // equalsIgnoreCase means the lowercase schema names such as XMLSchema#integer and
                // XMLSchema#string also match. The literal goes into the val attribute as the
                // value's string form.
                if("http://www.w3.org/2001/XMLSchema#Integer".equalsIgnoreCase(dhv.getType())) {
                    org.w3c.dom.Element in = doc.createElement("intequals");
                    in.setAttribute("val", dhv.getValue());
                    in.appendChild(onProperty.cloneNode(false));
                    return in;
                } else if("http://www.w3.org/2001/XMLSchema#STRING".equalsIgnoreCase(dhv.getType())) {
                    org.w3c.dom.Element st = doc.createElement("stringequals");
                    st.setAttribute("val", dhv.getValue());
                    st.appendChild(onProperty.cloneNode(false));
                    return st;
                }
            }
            // Any other hasValue, including a datatype value of another type, becomes some(ratom
            // p, iset(individual v)), with v taken from hv.getId().
            org.w3c.dom.Element ind = doc.createElement("individual");
            ind.setAttribute("name", hv.getId());
            org.w3c.dom.Element iset = doc.createElement("iset");
            iset.appendChild(ind);
            org.w3c.dom.Element has = doc.createElement("some");
            has.appendChild(onProperty.cloneNode(false));
            has.appendChild(iset);

            return has;
        }

        // The branches below treat a maxcard of -1 and a mincard of 0 as no bound. For example,
        // min 0 and max -1 matches no branch and returns null.
        int maxcard = restriction.getMaxCardinality();
        int mincard = restriction.getMinCardinality();

        // Equal bounds, or a min and a max both set, produce an "and" of atmost and atleast. For
        // example, min 2 and max 2 give and(atmost 2, atleast 2). This branch appends onProperty
        // and top themselves, since each is used only once here.
        if(mincard == maxcard || (maxcard != -1 && mincard != 0)) {
            org.w3c.dom.Element most = doc.createElement("atmost");
            most.appendChild(onProperty);
            most.appendChild(top);
            most.setAttribute("num", String.valueOf(maxcard));
            org.w3c.dom.Element least = doc.createElement("atleast");
            least.setAttribute("num", String.valueOf(mincard));
            least.appendChild(onProperty.cloneNode(false));
            least.appendChild(top.cloneNode(false));
            org.w3c.dom.Element and = doc.createElement("and");
            and.appendChild(most);
            and.appendChild(least);
            return and;
        } else if( maxcard != -1 && maxcard != mincard ) {
            org.w3c.dom.Element most = doc.createElement("atmost");
            most.appendChild(onProperty.cloneNode(false));
            most.appendChild(top.cloneNode(false));
            most.setAttribute("num", String.valueOf(maxcard));
            return most;
        } else if( mincard != 0 && mincard != maxcard ) {
            org.w3c.dom.Element least = doc.createElement("atleast");
            least.appendChild(onProperty.cloneNode(false));
            least.appendChild(top.cloneNode(false));
            least.setAttribute("num", String.valueOf(mincard));
            return least;
        }
        // Reached when neither bound is set. Callers then drop the enclosing axiom or member.
        return null;
    }

    /**
     * Writes one instanceof per source class, then one assertion for each value of each property
     * the individual has. eind is a name-only element, and each assertion receives its own clone.
     */
    private void writeIndividual( Ontology ontology, Individual ind,
                                  org.w3c.dom.Document doc,
                                  org.w3c.dom.Element root ){
        org.w3c.dom.Element eind = doc.createElement("individual");
        String iname = ind.getID().getId();
        eind.setAttribute("name", iname);
        ObjectId sc[] = ind.getSourceClasses();
        int sclen = sc.length;
        for(int i=0;i<sclen;i++) {
            org.w3c.dom.Element eio = doc.createElement("instanceof");
            eio.appendChild(eind.cloneNode(false));
            ObjectId scid = sc[i];
            org.w3c.dom.Element esc = doc.createElement("catom");
            esc.setAttribute("name", scid.getId());
            eio.appendChild(esc);
            root.appendChild(eio);
        }
        ObjectId pps[] = ind.getProperties();
        int pplen = pps.length;
        for(int i=0;i<pplen;i++) {
            ObjectId pp = pps[i];
            ObjectId pvs[] = ind.getValuesForProperty(pp);
            int pvlen = pvs.length;
            for(int j=0;j<pvlen;j++) {
                ObjectId pv = pvs[j];
                // A DatatypeValue becomes value(individual, attribute p, sval/ival). Any other
                // value becomes related(individual, ratom p, individual v). The choice depends on
                // the value's class, not on how the property was declared.
                if(pv instanceof DatatypeValue) {
                    org.w3c.dom.Element epp = doc.createElement("attribute");
                    epp.setAttribute("name", pp.getId());
                    org.w3c.dom.Element epv = doc.createElement("value");
                    DatatypeValue dv = (DatatypeValue) pv;
                    org.w3c.dom.Element edv = null;
                    // The schema's string and integer types get an sval or ival. A value of any
                    // other type leaves edv null and is not written.
                    if("http://www.w3.org/2001/XMLSchema#string".equals(dv.getType())) {
                        edv = doc.createElement("sval");
                    } else if("http://www.w3.org/2001/XMLSchema#integer".equals(dv.getType())) {
                        edv = doc.createElement("ival");
                    }
                    // The text node is created before the check, but it is attached only when edv
                    // was set. Otherwise the value element is never appended to root.
                    org.w3c.dom.Text tv = doc.createTextNode(dv.getValue());
                    if(edv != null) {
                        edv.appendChild(tv);
                        epv.appendChild(eind.cloneNode(false));
                        epv.appendChild(epp);
                        epv.appendChild(edv);
                        root.appendChild(epv);
                    }
                } else {
                    // Each related assertion creates a fresh ratom, so epp needs no clone. The
                    // same holds for epp in the value branch.
                    org.w3c.dom.Element epp = doc.createElement("ratom");
                    epp.setAttribute("name", pp.getId());
                    org.w3c.dom.Element epv = doc.createElement("related");
                    org.w3c.dom.Element evv = doc.createElement("individual");
                    evv.setAttribute("name", pv.getId());
                    epv.appendChild(eind.cloneNode(false));
                    epv.appendChild(epp);
                    epv.appendChild(evv);
                    root.appendChild(epv);
                }
            }
        }
    }

}
