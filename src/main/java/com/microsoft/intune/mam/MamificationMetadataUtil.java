/*
 * Generates with Javassist a class that implements the metadata access interface. Its
 * getExcludedClasses method returns the configuration's excluded class names as a string array
 * literal. The caller receives the CtClass and decides what to do with it.
 */
package com.microsoft.intune.mam;

import java.util.stream.Collectors;

import java.io.IOException;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

public final class MamificationMetadataUtil {
    public static CtClass createMetadataClass(ClassPool classPool, MamifyConfiguration mamifyConfiguration) throws NotFoundException, IOException, CannotCompileException {
        CtClass metadataClass = classPool.makeClass("com.microsoft.intune.mam.client.MamificationMetadata");
        metadataClass.addInterface(classPool.get("com.microsoft.intune.mam.client.MamificationMetadataAccess"));
        // Each name is wrapped in double quotes and joined with commas, so the list a.B, c.D
        // becomes "a.B", "c.D" in the generated source.
        String excludedClasses = String.join(", ", mamifyConfiguration.excludeClasses.stream().map(item -> "\"" + item + "\"").collect(Collectors.toList()));
        // An empty list produces a zero-length array. Otherwise the joined names form the array
        // initializer, and the closing brace is appended when the method is compiled.
        String body = excludedClasses.isEmpty() ? "public String[] getExcludedClasses() {\n    return new String[0];" : "public String[] getExcludedClasses() {\n    return new String[] {" + excludedClasses + "};";
        CtMethod method = CtMethod.make(body + "\n}", metadataClass);
        metadataClass.addMethod(method);
        return metadataClass;
    }
}
