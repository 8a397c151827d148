// Stand-in for NeoForge's ModelData: extra model data; only the empty instance exists.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}

    @Override public String toString() { return "ModelData.EMPTY"; }
}
