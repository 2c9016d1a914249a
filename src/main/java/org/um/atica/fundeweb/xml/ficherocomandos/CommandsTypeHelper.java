/*
 * Builds independent copies of the command objects read from the commands file, and merges the
 * command lists of two CommandsType holders. copyCommand checks the runtime class and hands the
 * object to one private copier per command kind. Each copier returns null for null input.
 * Otherwise it creates a new instance and fills every field from a fresh String or Boolean built
 * from the source, recursing into nested text-or-regexp and XML sub-command objects. addCommands,
 * by contrast, appends one holder's entries to another's without copying them.
 */
package org.um.atica.fundeweb.xml.ficherocomandos;

public class CommandsTypeHelper {

    /**
     * Copies a text value together with its regexp flag. copyReplaceOnFileType uses it both for
     * the search term and for each entry of the ignore list.
     */
    private static TextOrRegexpType copyTextOrRegexpType(TextOrRegexpType textOrRegexp) {
        if (textOrRegexp == null) {
            return null;
        } else {
            TextOrRegexpType newTextOrRegexp = new TextOrRegexpType();
            // new String gives a distinct String object with the same characters, so the copy
            // never holds the source's String instance.
            newTextOrRegexp.setValue(new String(textOrRegexp.getValue()));
            newTextOrRegexp.setRegexp(new Boolean(
                    textOrRegexp.isRegexp()));
            return newTextOrRegexp;
        }
    }

    /**
     * Copies all six fields of an element-insertion command: after, before, the override flag,
     * overrideXpath, parentXpath and value.
     */
    private static AddElementType copyAddElementType(AddElementType addElement) {
        if (addElement == null) {
            return null;
        } else {
            AddElementType newAddElement = new AddElementType();
            newAddElement.setAfter(new String(addElement.getAfter()));
            newAddElement.setBefore(new String(addElement.getBefore()));
            newAddElement.setOverride(new Boolean(addElement.isOverride()));
            newAddElement.setOverrideXpath(new String(
                    addElement.getOverrideXpath()));
            newAddElement.setParentXpath(new String(addElement.getParentXpath()));
            newAddElement.setValue(new String(addElement.getValue()));
            return newAddElement;
        }
    }

    /**
     * Copies the attribute name, its value, the target xpath and the ignoreIfExist flag.
     */
    private static AddAttributeType copyAddAttributeType(AddAttributeType addAttribute) {
        if (addAttribute == null) {
            return null;
        } else {
            AddAttributeType newAddAttribute = new AddAttributeType();
            newAddAttribute.setIgnoreIfExist(new Boolean(
                    addAttribute.isIgnoreIfExist()));
            newAddAttribute.setAttributeName(new String(
                    addAttribute.getAttributeName()));
            newAddAttribute.setAttributeValue(new String(
                    addAttribute.getAttributeValue()));
            newAddAttribute.setXpath(new String(addAttribute.getXpath()));
            return newAddAttribute;
        }
    }

    /**
     * A delete-attribute command carries only the attribute name and the xpath that selects the
     * element.
     */
    private static DeleteAttributeType copyDeleteAttributeType(DeleteAttributeType deleteAttribute) {
        if (deleteAttribute == null) {
            return null;
        } else {
            DeleteAttributeType newDeleteAttribute = new DeleteAttributeType();
            newDeleteAttribute.setAttributeName(new String(
                    deleteAttribute.getAttributeName()));
            newDeleteAttribute.setXpath(new String(deleteAttribute.getXpath()));
            return newDeleteAttribute;
        }
    }

    private static DeleteElementType copyDeleteElementType(DeleteElementType deleteElement) {
        if (deleteElement == null) {
            return null;
        } else {
            DeleteElementType newDeleteElement = new DeleteElementType();
            newDeleteElement.setXpath(new String(deleteElement.getXpath()));
            return newDeleteElement;
        }
    }

    /**
     * Same shape as copyAddAttributeType, except that its flag is createIfNoExist rather than
     * ignoreIfExist.
     */
    private static ModifyAttributeType copyModifyAttributeType(ModifyAttributeType modifyAttribute) {
        if (modifyAttribute == null) {
            return null;
        } else {
            ModifyAttributeType newModifyAttribute = new ModifyAttributeType();
            newModifyAttribute.setCreateIfNoExist(new Boolean(
                    modifyAttribute.isCreateIfNoExist()));
            newModifyAttribute.setAttributeName(new String(
                    modifyAttribute.getAttributeName()));
            newModifyAttribute.setAttributeValue(new String(
                    modifyAttribute.getAttributeValue()));
            newModifyAttribute.setXpath(new String(modifyAttribute.getXpath()));
            return newModifyAttribute;
        }
    }

    /**
     * Copies the replacement value, its xpath and the createIfNoExist flag.
     */
    private static ReplaceElementType copyReplaceElementType(ReplaceElementType replaceElement) {
        if (replaceElement == null) {
            return null;
        } else {
            ReplaceElementType newReplaceElement = new ReplaceElementType();
            newReplaceElement.setCreateIfNoExist(new Boolean(
                    replaceElement.isCreateIfNoExist()));
            newReplaceElement.setValue(new String(replaceElement.getValue()));
            newReplaceElement.setXpath(new String(replaceElement.getXpath()));
            return newReplaceElement;
        }
    }

    /**
     * Both timing flags (afterDecompress, afterRenames) and both paths are carried over.
     */
    private static CreateLinkType copyCreateLinkType(CreateLinkType create) {
        if (create == null) {
            return null;
        } else {
            CreateLinkType newCreate = new CreateLinkType();
            newCreate.setAfterDecompress(new Boolean(
                    create.isAfterDecompress()));
            newCreate.setAfterRenames(new Boolean(create.isAfterRenames()));
            newCreate.setSourcePath(new String(create.getSourcePath()));
            newCreate.setTargetPath(new String(create.getTargetPath()));
            return newCreate;
        }
    }

    /**
     * Besides the path and the two timing flags, the recreate flag is copied.
     */
    private static DeleteType copyDeleteType(DeleteType delete) {
        if (delete == null) {
            return null;
        } else {
            DeleteType newDelete = new DeleteType();
            newDelete.setAfterDecompress(new Boolean(delete.isAfterDecompress()));
            newDelete.setAfterRenames(new Boolean(delete.isAfterRenames()));
            newDelete.setPath(new String(delete.getPath()));
            newDelete.setRecreate(new Boolean(delete.isRecreate()));
            return newDelete;
        }
    }

    private static ExecuteType copyExecuteType(ExecuteType execute) {
        if (execute == null) {
            return null;
        } else {
            ExecuteType newExecute = new ExecuteType();
            // The action and the moment of execution are looked up again with fromValue from their
            // value strings. The copy therefore holds the constant that has the same value as the
            // source's.
            newExecute.setAction(ExecuteActionsType.fromValue(
                    execute.getAction().value()));
            newExecute.setWait(new Boolean(execute.isWait()));
            newExecute.setWhenExecute(WhenExecuteType.fromValue(
                    execute.getWhenExecute().value()));
            return newExecute;
        }
    }

    /**
     * A rename has only the afterDecompress timing flag, with no afterRenames, plus the old and
     * new paths.
     */
    private static RenameType copyRenameType(RenameType rename) {
        if (rename == null) {
            return null;
        } else {
            RenameType newRename = new RenameType();
            newRename.setAfterDecompress(new Boolean(rename.isAfterDecompress()));
            newRename.setNewPath(new String(rename.getNewPath()));
            newRename.setPath(new String(rename.getPath()));
            return newRename;
        }
    }

    private static ReplaceOnFileType copyReplaceOnFileType(ReplaceOnFileType replace) {
        if (replace == null) {
            return null;
        } else {
            ReplaceOnFileType newReplace = new ReplaceOnFileType();
            newReplace.setAfterDecompress(new Boolean(replace.isAfterDecompress()));
            newReplace.setAfterRenames(new Boolean(replace.isAfterRenames()));
            newReplace.setFile(new String(replace.getFile()));
            // Each ignore entry is copied on its own and appended to the new object's list, so the
            // two objects share no entries. An empty source list leaves the copy's list empty.
            for (TextOrRegexpType textOrRegexp : replace.getIgnoreIfContainsText()) {
                newReplace.getIgnoreIfContainsText().add(copyTextOrRegexpType(textOrRegexp));
            }
            // ignoreIfContains may be absent. It is copied only when present, and a null is set on
            // the copy as null.
            String ignoreIfContains = replace.getIgnoreIfContains();
            if(ignoreIfContains != null) {
            	ignoreIfContains = new String(ignoreIfContains);
            }
            newReplace.setIgnoreIfContains(ignoreIfContains);
            newReplace.setMatches(MatchesType.fromValue(
                    replace.getMatches().value()));
            newReplace.setReplace(new String(replace.getReplace()));
            newReplace.setSearch(copyTextOrRegexpType(replace.getSearch()));
            return newReplace;
        }
    }

    /**
     * Copies an XML-editing command: one of six sub-command slots plus the target file and the
     * timing flags.
     */
    private static XmlCommandType copyXmlCommandType(XmlCommandType xml) {
        if (xml == null) {
            return null;
        } else {
            XmlCommandType newXml = new XmlCommandType();
            // Only the first non-null slot is copied, checked in the order addAttribute,
            // addElement, deleteAttribute, deleteElement, modifyAttribute, replaceElement. For
            // example, a source with both addAttribute and deleteElement set yields a copy with
            // just addAttribute. If no slot is set, the copy has no sub-command.
            if(xml.getAddAttribute() != null) {
                newXml.setAddAttribute(copyAddAttributeType(xml.getAddAttribute()));
            } else if(xml.getAddElement() != null) {
                newXml.setAddElement(copyAddElementType(xml.getAddElement()));
            } else if(xml.getDeleteAttribute() != null) {
                newXml.setDeleteAttribute(copyDeleteAttributeType(xml.getDeleteAttribute()));
            } else if(xml.getDeleteElement() != null) {
                newXml.setDeleteElement(copyDeleteElementType(xml.getDeleteElement()));
            } else if(xml.getModifyAttribute() != null) {
                newXml.setModifyAttribute(copyModifyAttributeType(xml.getModifyAttribute()));
            } else if(xml.getReplaceElement() != null) {
                newXml.setReplaceElement(copyReplaceElementType(xml.getReplaceElement()));
            }

            // The flags and the file are copied whichever branch above ran.
            newXml.setAfterDecompress(new Boolean(
                    xml.isAfterDecompress()));
            newXml.setAfterRenames(new Boolean(xml.isAfterRenames()));
            newXml.setFile(new String(xml.getFile()));
            return newXml;
        }
    }

    /**
     * Entry point for copying a single command. It returns null for null input and for any object
     * outside the six command classes, for example a String or a CommandsType. The caller must
     * cast the result back to the class it passed in.
     */
    public static Object copyCommand(Object command) {
        if (command == null) {
            return null;
        } else {
            if (command instanceof CreateLinkType) {
                return copyCreateLinkType((CreateLinkType) command);
            } else if (command instanceof DeleteType) {
                return copyDeleteType((DeleteType) command);
            } else if (command instanceof ExecuteType) {
                return copyExecuteType((ExecuteType) command);
            } else if (command instanceof RenameType) {
                return copyRenameType((RenameType) command);
            } else if (command instanceof ReplaceOnFileType) {
                return copyReplaceOnFileType((ReplaceOnFileType) command);
            } else if (command instanceof XmlCommandType) {
                return copyXmlCommandType((XmlCommandType) command);
            }
        }
        return null;
    }

    /**
     * Appends every entry of each of added's six lists to the matching list of commands. Entries
     * are shared by reference, not copied, so a later change to an entry shows in both holders.
     * Callers that need independent instances can pass each entry through copyCommand first. A
     * null commands makes the call do nothing.
     */
    public static void addCommands(CommandsType commands, CommandsType added) {
        if (commands != null) {
            // A null added is replaced with an empty CommandsType, so the addAll calls below add
            // nothing and no null is dereferenced.
            if (added == null) {
                added = new CommandsType();
            }
            // Each kind of command has its own list, so the order of these six calls does not
            // change the result. In each list, the existing entries come first, followed by
            // added's entries in their original order.
            commands.getReplaceOnFile().addAll(added.getReplaceOnFile());
            commands.getDelete().addAll(added.getDelete());
            commands.getRename().addAll(added.getRename());
            commands.getCreateLink().addAll(added.getCreateLink());
            commands.getExecute().addAll(added.getExecute());
            commands.getXmlCommand().addAll(added.getXmlCommand());
        }
    }
}
