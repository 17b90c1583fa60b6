/*
 * Holds one square map of size by size tiles: a normalised height-noise field, a grid of map
 * objects, a per-tile list of entities, a day/night clock and a seeded random source. The
 * constructor fills the noise and the empty entity lists, then calls the subclass's initialize, so
 * subclasses can place tiles and entities at once. Terrain, plants, creatures and counted mobs are
 * kept in separate lists so the serialize methods can write them out as space-separated text. The
 * private loaders, run in order by generate, read space-separated entries back from SaveData.
 * spawnMobs tops mobs up toward maxEntities, and updateDaylight advances the clock once per frame.
 */
package com.bratevan.tinicraft.world2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.utils.Array;
import com.bratevan.tinicraft.world.entity.Entity;
import com.bratevan.tinicraft.world.entity.misc.Creature;
import com.bratevan.tinicraft.entity.mob.Creeper;
import com.bratevan.tinicraft.entity.mob.Bounds;
import com.bratevan.tinicraft.entity.mob.Ghast;
import com.bratevan.tinicraft.entity.mob.Mob;
import com.bratevan.tinicraft.entity.mob.Wanderer;
import com.bratevan.tinicraft.entity.mob.Spitter;
import com.bratevan.tinicraft.world.item.station.Anvil;
import com.bratevan.tinicraft.world.item.station.Forge;
import com.bratevan.tinicraft.world.item.station.Oven;
import com.bratevan.tinicraft.world.item.station.Torch;
import com.bratevan.tinicraft.world.item.station.Workbench;
import com.bratevan.tinicraft.levelgen.SmallMapGenerator;
import com.bratevan.tinicraft.world.logic.building.MapObject;
import com.bratevan.tinicraft.world.logic.building.farming.GateFence;
import com.bratevan.tinicraft.world.logic.building.farming.RandomFence;
import com.bratevan.tinicraft.world.logic.building.farming.TierFence;
import com.bratevan.tinicraft.world.plant.CropGrower;
import com.bratevan.tinicraft.world.plant.Plant;
import com.bratevan.tinicraft.world.plant.SwayingPlant;
import com.bratevan.tinicraft.world.plant.TreeGrower;
import com.bratevan.tinicraft.world.logic.building.nature.Sapling;
import com.bratevan.tinicraft.tile.connect.Door;
import com.bratevan.tinicraft.tile.connect.Hoe;
import com.bratevan.tinicraft.tile.connect.PickaxeTile;
import com.bratevan.tinicraft.tile.connect.PickaxeRidgeTile;
import com.bratevan.tinicraft.tile.connect.AxeTile;
import com.bratevan.tinicraft.tile.connect.AxeWallTile;
import com.bratevan.tinicraft.tile.connect.AxeTower;
import com.bratevan.tinicraft.core.SimplexNoise;
import com.bratevan.tinicraft.core.storage.SaveData;

/**
 * Subclasses supply initialize, which runs at the end of this constructor, before the subclass's
 * own field initialisers have run.
 */
public abstract class WorldMap {

    /**
     * Counts Mob entities other than Bounds that were added through addEntity, plus the non-empty
     * spots that spawnMobs counts. spawnMobs compares it with maxEntities.
     */
    private int entityCount;
    /**
     * Length of a full day/night cycle in the units of time, which grows by frame delta seconds.
     * The first half of each cycle is day.
     */
    private final int cycleLength = 300;

    private int mapId;
    private long seed; 
    private float time;
    private int size;

    private int maxEntities;

    /**
     * Mob kinds that spawnMobs picks from at random. Only the values 1 to 4 produce a mob.
     */
    private int[] spawnTypes;
    /**
     * Tile type on which spawnMobs may place a mob.
     */
    private int emptyTileId;

    /**
     * Indexed [x][y]. Normalised to 0..1 and then, except on SmallMapGenerator maps, lowered
     * toward the edges.
     */
    private double[][] noise;
    private MapObject[][] tiles;
    /**
     * One list per tile, created in generateNoise. A cell holds every entity whose tile
     * coordinates fall there.
     */
    private Array<Entity>[][] entityGrid;

    /**
     * Seeded from the map seed, so nextInt and nextLong give the same sequence for the same seed.
     */
    private RandomXS128 random;

    /**
     * Non-plant objects added through addMapObject. This list is the only source serializeTerrain
     * reads.
     */
    private Array<MapObject> terrainTiles;

    private Array<Plant> buildings;

    private Array<Creature> creatures;

    /**
     * Light level that updateDaylight keeps moving between about 0.1 and 1.
     */
    private float daylight;

    public WorldMap(int id, long seed, float time, int size, int scale, int max, int[] spawnTypes, int emptyTile){
        mapId = id;
        this.seed = seed;
        this.time = time;
        this.size = size;
        maxEntities = max;

        this.spawnTypes = spawnTypes;
        emptyTileId = emptyTile;

        noise = new double[size][size];
        tiles = new MapObject[size][size];
        entityGrid = new Array[size][size];
        random = new RandomXS128(seed);

        terrainTiles = new Array<MapObject>();
        buildings = new Array<Plant>();
        creatures = new Array<Creature>();

        // Starts fully lit or dark without ramping. For example, time 200 gives 200 % 300 = 200,
        // which is above 150, so the map starts at 0.1.
        if (time % cycleLength <= cycleLength / 2)
            daylight = 1;
        else
            daylight = 0.1f;
        
        // Must run before initialize, because it also creates the entity lists that addEntity and
        // spawnPlayer write into.
        generateNoise(scale);

        initialize();
    }

    public int getMapId() {
        return mapId;
    }

    public long getSeed() {
        return seed;
    }

    public float getTime() {
        return time;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns null for coordinates off the map, and also for an on-map cell where nothing has been
     * placed yet.
     */
    public MapObject getTile(int x, int y){
        if (x < 0 || y < 0 || x >= size || y >= size)
            return null;
        return tiles[x][y];
    }

    /**
     * Writes the object into the grid and also records it for saving. Plants go to buildings and
     * everything else goes to terrainTiles.
     */
    public void addMapObject(MapObject tile){
        tiles[tile.getTileX()][tile.getTileY()] = tile;
        if (tile instanceof Plant)
            buildings.add((Plant)tile);
        else
            terrainTiles.add(tile);
    }

    /**
     * The cell comes from the entity's tile coordinates, which must lie inside the map. Creatures
     * are listed for saving but not counted. Bounds is neither listed nor counted.
     */
    public void addEntity(Entity entity){
        entityGrid[entity.getTileX()][entity.getTileY()].add(entity);
        if (entity instanceof Creature)
            creatures.add((Creature)entity);
        else if (entity instanceof Mob && !(entity instanceof Bounds))
            entityCount++;
    }

    /**
     * Removes by identity from the cell given by the entity's current tile coordinates. Those must
     * still be the cell it was added to, or the grid entry stays behind.
     */
    public void removeEntity(Entity entity){
        entityGrid[entity.getTileX()][entity.getTileY()].removeValue(entity, true);
        if (entity instanceof Creature)
            creatures.removeValue((Creature)entity, true);
        else if (entity instanceof Mob && !(entity instanceof Bounds))
            entityCount--;
    }

    /**
     * No bounds check, unlike getTile: coordinates off the map throw
     * ArrayIndexOutOfBoundsException.
     */
    public Array<Entity> getEntitiesAt(int x, int y){
        return entityGrid[x][y];
    }

    /**
     * Converts pixel coordinates to tiles at 16 pixels per tile, so pixel (40, 100) lands in tile
     * (2, 6). The player is put in the grid directly, so it is not counted, but it still blocks
     * the occupancy check in spawnMobs.
     */
    public Bounds spawnPlayer(int x, int y, int health, int energy){
        int tileX = x / 16;
        int tileY = y / 16;
        Bounds player = new Bounds(tileX, tileY, x, y, health, energy);
        entityGrid[tileX][tileY].add(player);
        return player;
    }

    /**
     * Moves daylight 0.05 per second toward 1 during the first half of the cycle and toward 0.1
     * during the second half. A full swing from 0.1 to 1 takes about 18 seconds.
     */
    public float updateDaylight(){
        time += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        if (time % cycleLength <= cycleLength / 2){
            if (daylight < 1.0f)
                daylight += com.badlogic.gdx.Gdx.graphics.getDeltaTime() * 0.05f;
        } else {
            if (daylight > 0.1f)
                daylight -= com.badlogic.gdx.Gdx.graphics.getDeltaTime() * 0.05f;
        }
        return daylight;
    }

    /**
     * Draws from the seeded generator, giving a value from 0 to bounds - 1.
     */
    public int nextInt(int bounds){
        return random.nextInt(bounds);
    }

    public long nextLong(){
        return random.nextLong();
    }

    /**
     * Writes "x y type " for each terrain entry. Every field is followed by a space, which
     * loadTerrain relies on to find the end of the last field.
     */
    public String serializeTerrain(){
        StringBuilder str = new StringBuilder();
        for (MapObject tile : terrainTiles)
            str
            .append(tile.getTileX())
            .append(" ")
            .append(tile.getTileY())
            .append(" ")
            .append(tile.getType())
            .append(" ");
        return str.toString();
    }

    /**
     * Writes "x y type seed x2 y2 " per plant, the six-field layout loadBuildings reads.
     */
    public String serializeBuildings(){
        StringBuilder str = new StringBuilder();
        for (Plant tile : buildings)
            str
            .append(tile.getTileX())
            .append(" ")
            .append(tile.getTileY())
            .append(" ")
            .append(tile.getType())
            .append(" ")
            .append(tile.getSeed())
            .append(" ")
            .append(tile.getTileX2())
            .append(" ")
            .append(tile.getTileY2())
            .append(" ");
        return str.toString();
    }

    /**
     * Writes "pixelX pixelY typeId " per creature, the layout loadCreatures reads.
     */
    public String serializeCreatures(){
        StringBuilder str = new StringBuilder();
        for (Creature creature : creatures)
            str
            .append(creature.getPixelX())
            .append(" ")
            .append(creature.getPixelY())
            .append(" ")
            .append(creature.getTypeId())
            .append(" ");
        return str.toString();
    }

    /**
     * Writes pixel position and mob type for counted mobs only; Bounds and other entities are left
     * out.
     */
    public String serializeMobs(Array<Entity> entities){
        // The third field written is the mob's speed.
        StringBuilder str = new StringBuilder();
        for (Entity entity : entities)
            if (entity instanceof Mob && !(entity instanceof Bounds))
                str
                .append(entity.getPixelX())
                .append(" ")
                .append(entity.getPixelY())
                .append(" ")
                .append(((Mob)entity).getSpeed())
                .append(" ");
        return str.toString();
    }

    /**
     * Each pass picks a random tile and either stops, spawns a mob, or counts a non-empty tile.
     * The loop ends once entityCount reaches maxEntities.
     */
    public void spawnMobs(int playerTileX, int playerTileY){
        while(entityCount < maxEntities){
            // Uses libGDX's shared MathUtils random, not the seeded generator, so spawn spots do
            // not repeat for a given seed.
            int x = MathUtils.random(size - 1);
            int y = MathUtils.random(size - 1);

            // Gives up on the whole pass, not just this spot, when the pick lands within 10 tiles
            // of (playerTileX, playerTileY).
            if (Math.sqrt(Math.pow(x - playerTileX, 2.0d) + Math.pow(y - playerTileY, 2.0d)) < 10)
                break;

            // Stop as soon as the area around the spot leaves the map or is already occupied.
            for (int yq = y - 3; yq < y + 3; yq++)
                for (int xq = x - 3; xq < x + 3; xq++)
                    if (xq < 0 || yq < 0 || xq >= size || yq >= size || entityGrid[xq][yq].size > 0)
                        return;

            // getTile cannot return null for the tile coordinates themselves, because the area
            // check above has already kept x and y inside the map.
            if (getTile(x, y).getType() == emptyTileId)
                switch (spawnTypes[MathUtils.random(0, spawnTypes.length - 1)]){
                    case 1:
                        addEntity(new Wanderer(x * 16, y * 16));
                        break;
                    case 2:
                        addEntity(new Spitter(x * 16, y * 16));
                        break;
                    case 3:
                        addEntity(new Creeper(x * 16, y * 16));
                        break;
                    case 4:
                        addEntity(new Ghast(x * 16, y * 16));
                        break;
                }

            // A spawned mob is counted by addEntity; a spot whose tile is not empty is counted
            // here. This keeps every iteration moving toward maxEntities, so the loop cannot spin
            // forever on unusable spots.
            else
                entityCount++;
        }
    }

    protected double getNoise(int x, int y){
        return noise[x][y];
    }

    /**
     * Unlike addMapObject, this only sets the grid cell and records nothing, so tiles placed here
     * are not written by serializeTerrain.
     */
    protected void placeTile(MapObject tile){
        tiles[tile.getTileX()][tile.getTileY()] = tile;
    }

    /**
     * Runs the four loaders in this fixed order. Each loader returns early when its saved value is
     * absent.
     */
    protected void generate(){
        loadTerrain();
        loadBuildings();
        loadCreatures();
        loadAnimals();
    }

    /**
     * Called as the last step of the constructor, with noise and entity lists ready.
     */
    protected abstract void initialize();

    /**
     * The noise is seeded by the map seed, so a given seed and scale always give the same field. A
     * larger scale stretches the pattern, because coordinates are divided by it.
     */
    private void generateNoise(int scale){
        SimplexNoise noise2 = new SimplexNoise(seed);

        // Starting both bounds at 0 keeps 0 inside the range. If every sample is positive, the
        // lowest sample maps above 0.
        double min = 0;
        double max = 0;

        for (int y = 0; y < size; ++y)
            for (int x = 0; x < size; ++x){
                noise[x][y] = noise2.noise((double)x / scale, (double)y / scale);
                if (noise[x][y] < min)
                    min = noise[x][y];
                if (noise[x][y] > max)
                    max = noise[x][y];
            }

        // Maps each value into 0..1. With min -1 and max 1, a value of -0.5 becomes 0.25.
        for (int y = 0; y < size; ++y)
            for (int x = 0; x < size; ++x)
                noise[x][y] = (noise[x][y] - min) / (max - min);

        // Falloff example: at the centre tx = ty = 0, so the value rises by 0.05. At a tile 0.25
        // of the map from the centre the falloff is about 0.008, so it still rises by about 0.042.
        // At 0.5 (an edge midpoint) it drops by 2 - 0.05 = 1.95, which pushes edges far below the
        // normalised 0..1 range.
        for (int x = 0; x < size; ++x)
            for (int y = 0; y < size; ++y){
                // Radial falloff that lowers the noise toward the edges of the map.
                double tx = (double)x / size - 0.5;
                double ty = (double)y / size - 0.5;

                // Maps generated by SmallMapGenerator keep the plain normalised noise with no edge
                // falloff.
                if (!(this instanceof SmallMapGenerator))
                    noise[x][y] += 0.05 - Math.pow(Math.sqrt(tx * tx + ty * ty) * 2, 8) * 2;
                // Creating the lists in this loop makes generateNoise a prerequisite for every
                // entity operation.
                entityGrid[x][y] = new Array<Entity>();
            }
    }

    /**
     * Reads the level value under key 8 as "x y type " entries. Unknown types are parsed and
     * skipped.
     */
    private void loadTerrain(){
        String str = (String)SaveData.getLevelValue(8);
        if (str == null)
            return;
        // Entries are space-separated: x y type
        for (int from = 0, to = 0, x, y, v; from < str.length(); from = to + 1){
            // Trace for "3 4 12 ": v = 1 gives x = 3, v = 3 gives y = 4, and v = 6 gives type 12,
            // a PickaxeTile. Then to = 6 and from = 7 equals the length, which ends the loop.
            v = str.indexOf(' ', to + 1);
            x = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            y = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            switch (Integer.valueOf(str.substring(from, v))){
                case 1:
                    addMapObject(new Hoe(x, y));
                    break;

                case 2:
                    addMapObject(new AxeTile(x, y));
                    break;

                // Types 3 and 16 are read but nothing is added.
                case 3:
                    break;

                case 4:
                    addMapObject(new GateFence(x, y));
                    break;

                case 5:
                    addMapObject(new RandomFence(x, y));
                    break;

                case 6:
                case 7:
                case 8:
                case 9:
                    // The type value itself, 6 to 9, is passed as the fence's first argument.
                    addMapObject(new TierFence(Integer.valueOf(str.substring(from, v)), x, y));
                    break;

                case 10:
                    addMapObject(new AxeWallTile(x, y));
                    break;

                case 11:
                    addMapObject(new AxeTower(x, y));
                    break;

                case 12:
                    addMapObject(new PickaxeTile(x, y));
                    break;

                case 13:
                    addMapObject(new PickaxeRidgeTile(x, y));
                    break;

                case 14:
                    // Types 14 and 15 wrap a wall or pickaxe tile in a Door at the same
                    // coordinates.
                    addMapObject(new Door(new AxeWallTile(x, y)));
                    break;

                case 15:
                    addMapObject(new Door(new PickaxeTile(x, y)));
                    break;

                case 16:
                    break;

                case 17:
                    addMapObject(new Sapling(x, y));
                    break;
            }
            to = v;
        }
    }

    /**
     * Reads the level value under key 9 with the six-field layout of serializeBuildings. The seed
     * is parsed as a long.
     */
    private void loadBuildings(){
        String str = (String)SaveData.getLevelValue(9);
        if (str == null)
            return;
        // Entries are space-separated: x y type seed x2 y2
        for (int from = 0, to = 0, x, y, v, type, x2, y2; from < str.length(); from = to + 1){
            v = str.indexOf(' ', to + 1);
            x = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            y = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            type = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            long plantSeed = Long.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            x2 = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            y2 = Integer.valueOf(str.substring(from, v));
            // Only types 19, 16 and 25 create plants. Any other type is read and skipped, keeping
            // the parse position in step.
            switch (type){
                case 19:
                    addMapObject(new CropGrower(x, y, plantSeed, x2, y2));
                    break;

                case 16:
                    // Only trees also receive this map's id.
                    addMapObject(new TreeGrower(x, y, plantSeed, x2, y2, getMapId()));
                    break;

                case 25:
                    addMapObject(new SwayingPlant(x, y, plantSeed, x2, y2));
                    break;
            }
            to = v;
        }
    }

    /**
     * Reads the level value under key 10 as "x y type ". Each known type wraps its station in a
     * Creature at the read coordinates.
     */
    private void loadCreatures(){
        String str = (String)SaveData.getLevelValue(10);
        if (str == null)
            return;
        for (int from = 0, to = 0, x, y, v; from < str.length(); from = to + 1){
            v = str.indexOf(' ', to + 1);
            x = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            y = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            switch (Integer.valueOf(str.substring(from, v))){
                case 10:
                    addEntity(new Creature(new Anvil(), x, y));
                    break;

                case 12:
                    addEntity(new Creature(new Forge(), x, y));
                    break;

                case 11:
                    addEntity(new Creature(new Oven(), x, y));
                    break;

                case 7:
                    addEntity(new Creature(new Torch(), x, y));
                    break;

                case 3:
                    addEntity(new Creature(new Workbench(), x, y));
                    break;
            }
            to = v;
        }
    }

    /**
     * Reads the level value under key 11 as "x y type ", with the same type numbers 1 to 4 as
     * spawnMobs.
     */
    private void loadAnimals(){
        String str = (String)SaveData.getLevelValue(11);
        if (str == null)
            return;
        for (int from = 0, to = 0, x, y, v; from < str.length(); from = to + 1){
            v = str.indexOf(' ', to + 1);
            x = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            y = Integer.valueOf(str.substring(from, v));
            from = v + 1;
            v = str.indexOf(' ', from);
            switch (Integer.valueOf(str.substring(from, v))){
                case 1:
                    // Coordinates are passed through as read. spawnMobs, by contrast, multiplies
                    // tile coordinates by 16.
                    addEntity(new Wanderer(x, y));
                    break;

                case 2:
                    addEntity(new Spitter(x, y));
                    break;

                case 3:
                    addEntity(new Creeper(x, y));
                    break;

                case 4:
                    addEntity(new Ghast(x, y));
                    break;
            }
            to = v;
        }
    }
}
